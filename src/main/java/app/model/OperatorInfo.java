package app.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public final class OperatorInfo implements Serializable {
    public String id;
    public String name;
    public String imagePath;
    /** Not carried through Intent extras (a Bitmap is not Serializable). */
    public transient Bitmap bitmap;

    public OperatorInfo(String id, String name, String imagePath, Bitmap bitmap) {
        this.id = id;
        this.name = name;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
    }
}
