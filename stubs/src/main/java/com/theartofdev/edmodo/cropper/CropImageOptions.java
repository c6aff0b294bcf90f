/** Stand-in for android-image-cropper's CropImageOptions (com.theartofdev.edmodo.cropper), not served by a registry. */
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the crop gives back: an image of outputRequestWidth x outputRequestHeight (0 = as cropped).
 */
public class CropImageOptions implements Parcelable {
    /**
     * This starts as true here. The library's CropImageOptions starts with fixAspectRatio false.
     */
    public boolean fixAspectRatio = true;
    public int outputRequestWidth;
    public int outputRequestHeight;

    public CropImageOptions() {
    }

    CropImageOptions(Parcel in) {
        this.fixAspectRatio = in.readByte() != 0;
        this.outputRequestWidth = in.readInt();
        this.outputRequestHeight = in.readInt();
    }

    public void validate() {
        if (outputRequestWidth < 0) {
            throw new IllegalArgumentException("Cannot set request width value to a number < 0 ");
        }
        if (outputRequestHeight < 0) {
            throw new IllegalArgumentException("Cannot set request height value to a number < 0 ");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
