/** Stand-in for android-image-cropper's CropImageActivity (com.theartofdev.edmodo.cropper), not served by a registry. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the source image at once, without a crop window: with fixAspectRatio the centre part in
 * the proportions of the requested output size, scaled to that size; without it the whole image,
 * scaled to fit inside that size. Gives back the JPEG's file Uri, or the error with result code
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = null;
        CropImageOptions options = new CropImageOptions();
        if (bundle != null) {
            bundle.setClassLoader(CropImageOptions.class.getClassLoader());
            source = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
            CropImageOptions given = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
            if (given != null) {
                options = given;
            }
        }
        Intent result = new Intent();
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IllegalStateException("Failed to load the image to crop: " + source);
            }
            Bitmap cropped = crop(bitmap, options);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // The output is always JPEG at quality 90. These match the library's defaults, but
                // the library reads both from options such as outputCompressFormat, which these
                // options do not have.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, Uri.fromFile(file), null));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, null, e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    static Bitmap crop(Bitmap bitmap, CropImageOptions options) {
        int width = options.outputRequestWidth;
        int height = options.outputRequestHeight;
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        if (!options.fixAspectRatio) {
            // This stub scales up as well as down to fit. The library's default RESIZE_INSIDE
            // leaves an image that already fits inside the requested size unchanged.
            float scale = Math.min((float) width / sourceWidth, (float) height / sourceHeight);
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(sourceWidth * scale)),
                    Math.max(1, Math.round(sourceHeight * scale)), true);
        }
        int cropWidth = sourceWidth;
        int cropHeight = (int) ((long) sourceWidth * height / width);
        if (cropHeight > sourceHeight) {
            cropHeight = sourceHeight;
            cropWidth = (int) ((long) sourceHeight * width / height);
        }
        Bitmap centre = Bitmap.createBitmap(bitmap, (sourceWidth - cropWidth) / 2, (sourceHeight - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        return Bitmap.createScaledBitmap(centre, width, height, true);
    }
}
