package app.model;

import android.graphics.Bitmap;

public final class OperatorInfo {
    public String id;
    public String name;
    public String imagePath;
    public Bitmap bitmap;

    public OperatorInfo(String id, String name, String imagePath, Bitmap bitmap) {
        this.id = id;
        this.name = name;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
    }
}
