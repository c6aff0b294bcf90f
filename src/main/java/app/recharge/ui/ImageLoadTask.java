/*
 * An AsyncTask whose integer mode picks both the background job and how its result is delivered.
 * Modes 0 to 2 download a bitmap on a worker thread from the URL given as the first parameter. On
 * the main thread, onPostExecute puts that bitmap into an ImageView, into
 * MoneyTransferAEPS.profileImage, or into a preview dialog on HomeFragment. Any other mode
 * measures how much of a ScratchView region is cleared and updates that view's reveal state. mode
 * and target are shared by the two phases, and target has to match the type the mode expects.
 */
package app.recharge.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.MoneyTransferAEPS;
import com.fennotro.recharge.ui.HomeFragment;

import app.dmt.ui.DialogDismissListener;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

public final class ImageLoadTask extends AsyncTask {
    public final int mode;
    /**
     * Not final, so a task made with the no-argument constructor (mode 0) needs target set to an
     * ImageView before onPostExecute runs.
     */
    public Object target;

    public ImageLoadTask() {
        this.mode = 0;
    }

    public ImageLoadTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        switch (this.mode) {
            case 0:
                String urlDisplay = (String) objects[0];
                Bitmap mIcon11 = null;
                // try-with-resources closes the stream. A bad URL, a network error or a decode
                // failure leaves the result null, and decodeStream also returns null for data that
                // is not an image.
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urlDisplay))) {
                    mIcon11 = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mIcon11;

            case 1:
                String urlDisplay1 = (String) objects[0];
                Bitmap mIcon = null;
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urlDisplay1))) {
                    mIcon = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mIcon;

            case 2:
                String urlDisplay2 = (String) objects[0];
                Bitmap mIcon2 = null;
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urlDisplay2))) {
                    mIcon2 = BitmapFactory.decodeStream(in);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mIcon2;
            default:
                ScratchView scratchView = (ScratchView) this.target;
                // Four Integer params: x, y, width and height of the region copied from
                // scratchView.scratchBitmap.
                Integer[] params = java.util.Arrays.copyOf(objects, objects.length, Integer[].class);

                try {
                    // The region must lie inside scratchBitmap, or createBitmap throws; the empty
                    // finally does not catch this, so the exception leaves doInBackground.
                    Bitmap bitmap = Bitmap.createBitmap(scratchView.scratchBitmap, params[0], params[1], params[2], params[3]);
                    if (bitmap == null)
                        return 0.0f;
                    int height = bitmap.getHeight();
                    // The buffer is sized as rowBytes times height, which matches what
                    // copyPixelsToBuffer writes for the whole bitmap.
                    ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * height);
                    bitmap.copyPixelsToBuffer(buffer);
                    byte[] array = buffer.array();
                    int length = array.length;

                    // Share of zero bytes in the sampled area
                    int blackPixelCount = 0;
                    // Bytes are counted, not pixels; in a four-byte-per-pixel format a fully
                    // cleared pixel gives four zero bytes. For example, 40 zero bytes out of 100
                    // gives 0.4.
                    for (byte b : array) {
                        if (b == 0)
                            blackPixelCount++;
                    }
                    return (float) blackPixelCount / length;
                } finally {
                }
        }
    }

    @Override
    public void onPostExecute(Object o) {
        switch (this.mode) {
            case 0:
                Bitmap bitmap = (Bitmap) o;
                super.onPostExecute(bitmap);
                ((ImageView) this.target).setImageBitmap(bitmap);
                return;

            case 1:
                Bitmap bitmap1 = (Bitmap) o;
                super.onPostExecute(bitmap1);
                ((MoneyTransferAEPS) this.target).profileImage.setImageBitmap(bitmap1);
                return;

            case 2:
                Bitmap bitmap2 = (Bitmap) o;
                super.onPostExecute(bitmap2);
                HomeFragment fragment = (HomeFragment) this.target;
                // A null bitmap from a failed download, or a null fragment context, skips the
                // dialog and leaves HomeActivity.initialized unchanged.
                if (fragment.context != null && bitmap2 != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                    View dialogView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_image_preview, null);
                    ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);
                    ImageView banner_preview = dialogView.findViewById(R.id.banner_preview);
                    banner_preview.setImageBitmap(bitmap2);
                    builder.setView(dialogView);
                    // Back presses and outside taps do not close the dialog; only the dialog_close
                    // image does, through DialogDismissListener mode 3.
                    builder.setCancelable(false);

                    AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    dialog_close.setOnClickListener(new DialogDismissListener(dialog, 3));
                    // Reset only after the preview is actually shown.
                    HomeActivity.initialized = false;
                }
                return;

            default:
                Float f = (Float) o;
                ScratchView scratchView = (ScratchView) this.target;
                // Acts only while scratchView.revealPercent is below 0.33 and the new ratio differs from it.
                // Once s reaches 0.33, later results are ignored.
                if (!(scratchView.revealPercent >= 0.33) && scratchView.revealPercent != f.floatValue()) {
                    // The new ratio becomes the baseline, so a later result with the same value is
                    // ignored.
                    scratchView.revealPercent = f;

                    ScratchView.IRevealListener scratchListener = scratchView.revealListener;
                    float percent = f;
                    // revealListener must be set, because it is called without a null check on
                    // every change.
                    scratchListener.onRevealPercentChangedListener(scratchView, percent);
                    // Clear the whole scratch layer once half of it is revealed
                    if (percent >= 0.5d) {
                        int[] bounds = scratchView.getViewBounds();
                        int boundsX = bounds[0];
                        int boundsY = bounds[1];
                        int boundsWidth = bounds[2];
                        int boundsHeight = bounds[3];

                        // bounds[2] and bounds[3] are used as right and bottom edges. The +w and
                        // -w cancel, so x equals boundsX; for example, bounds {10, 20, 110, 220}
                        // clears the rectangle from (10, 20) to (110, 220).
                        int width = boundsWidth - boundsX;
                        int height = boundsHeight - boundsY;
                        int w = width / 2;
                        int h = height / 2;
                        int x = (boundsX + w) - w;
                        int y = (boundsY + h) - h;
                        Paint clipPaint = new Paint();
                        // CLEAR mode erases the covered pixels of the scratch layer to
                        // transparent.
                        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        scratchView.scratchCanvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), clipPaint);

                        scratchView.reveal();
                        // invalidate() asks the view to redraw, so the cleared layer shows on
                        // screen.
                        scratchView.invalidate();
                    }

                    // A ratio of 0.5 or more always passes this check too, so onRevealed follows
                    // the full clear; a ratio from 0.33 to below 0.5 fires it without clearing.
                    if (scratchView.revealPercent >= 0.33) {
                        ScratchView.IRevealListener scratchListener2 = scratchView.revealListener;
                        scratchListener2.onRevealed(scratchView);
                    }
                }
        }
    }
}
