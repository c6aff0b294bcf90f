package handlers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fennotro.recharge.profile.Profile;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one stored document image and shows it in Profile: mode 0 Aadhaar front, 1 Aadhaar
 * back, 2 PAN, any other mode the photo.
 */
public final class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    public final int mode;
    public final Profile profile;

    public ImageDownloadTask(Profile profile, int mode) {
        this.mode = mode;
        this.profile = profile;
    }

    @Override
    public final Bitmap doInBackground(String... urls) {
        // A bad URL or an I/O error is logged and yields null, as does data that cannot be decoded.
        try (InputStream stream = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onPostExecute(Bitmap bitmap) {
        // A null bitmap leaves the slot as it is.
        if (bitmap == null) {
            return;
        }
        switch (mode) {
            case 0:
                profile.aadhaarFrontImage.setImageBitmap(bitmap);
                break;
            case 1:
                profile.aadhaarBackImage.setImageBitmap(bitmap);
                break;
            case 2:
                profile.panImage.setImageBitmap(bitmap);
                break;
            default:
                profile.photoImage.setImageBitmap(bitmap);
                break;
        }
    }
}
