/*
 * Downloads one image off the UI thread and shows it in one of four ImageViews on an EditMember
 * screen. The mode fixed at construction picks the target view: 0 is aadhaarImage, 1 is
 * aadhaarBackImage, 2 is panImage, and any other value is photoImage. doInBackground opens the URL
 * through FirebasePerfUrlConnection and decodes the stream with BitmapFactory. onPostExecute then
 * runs on the main thread and sets the resulting bitmap on the chosen view.
 */
package app.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.recharge.others.EditMember;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ImageLoadTask extends AsyncTask {
    /**
     * Selects which EditMember ImageView receives the image; values above 2 all map to photoImage.
     */
    public final int mode;
    public final EditMember member;

    public ImageLoadTask(EditMember editMember, int i) {
        this.mode = i;
        this.member = editMember;
    }

    /**
     * try-with-resources closes the stream even when decoding throws. BitmapFactory.decodeStream
     * returns null for data it cannot decode, and that null is passed on as the task result.
     */
    private static Bitmap download(String url) throws IOException {
        try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        // Every mode downloads the same way and expects the URL String as the first element of the
        // array. Only onPostExecute differs between modes.
        switch (this.mode) {
            case 0:
                String str = (String) objArr[0];
                Bitmap bitmap = null;
                // A bad URL or a network failure is printed and the task returns null instead of
                // failing.
                try {
                    bitmap = download(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            case 1:
                String str2 = (String) objArr[0];
                Bitmap bitmap2 = null;
                try {
                    bitmap2 = download(str2);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return bitmap2;
            case 2:
                String str3 = (String) objArr[0];
                Bitmap bitmap3 = null;
                try {
                    bitmap3 = download(str3);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return bitmap3;
            default:
                String str4 = (String) objArr[0];
                Bitmap bitmap4 = null;
                try {
                    bitmap4 = download(str4);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                return bitmap4;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                super.onPostExecute(bitmap);
                // A null bitmap from a failed or undecodable download leaves the view showing
                // whatever it had before.
                if (bitmap != null) {
                    this.member.aadhaarImage.setImageBitmap(bitmap);
                    return;
                }
                return;
            case 1:
                Bitmap bitmap2 = (Bitmap) obj;
                super.onPostExecute(bitmap2);
                if (bitmap2 != null) {
                    this.member.aadhaarBackImage.setImageBitmap(bitmap2);
                    return;
                }
                return;
            case 2:
                Bitmap bitmap3 = (Bitmap) obj;
                super.onPostExecute(bitmap3);
                if (bitmap3 != null) {
                    this.member.panImage.setImageBitmap(bitmap3);
                    return;
                }
                return;
            default:
                // Covers mode 3 and any other value not matched above.
                Bitmap bitmap4 = (Bitmap) obj;
                super.onPostExecute(bitmap4);
                if (bitmap4 != null) {
                    this.member.photoImage.setImageBitmap(bitmap4);
                    return;
                }
                return;
        }
    }
}
