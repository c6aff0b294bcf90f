/*
 * Placeholder drawable handed to Html for one image. It draws nothing until its loader callback
 * supplies a bitmap, then draws that bitmap at its intrinsic size.
 */
package app.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import images.BitmapCallback;

public final class ReceiptDrawable extends BitmapDrawable implements BitmapCallback {
    public final HtmlImageGetter imageGetter;
    /**
     * Null until onBitmapLoaded runs; draw checks for this.
     */
    public BitmapDrawable scaledDrawable;

    public ReceiptDrawable(HtmlImageGetter htmlImageGetter) {
        this.imageGetter = htmlImageGetter;
    }

    @Override
    public final void onLoadStarted() {
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        HtmlImageGetter htmlImageGetter = this.imageGetter;
        this.scaledDrawable = new BitmapDrawable(htmlImageGetter.context.getResources(), bitmap);
        BitmapDrawable bitmapDrawable = this.scaledDrawable;
        int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
        int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
        // The inner drawable and this wrapper both get the bitmap's intrinsic bounds, because the
        // text layout reserves space from the wrapper's bounds.
        bitmapDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        TextView textView = htmlImageGetter.textView;
        if (textView != null) {
            // Setting the same text again makes the TextView lay out anew, so the new bounds take
            // effect.
            textView.setText(textView.getText());
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        BitmapDrawable bitmapDrawable = this.scaledDrawable;
        if (bitmapDrawable != null) {
            bitmapDrawable.draw(canvas);
        }
    }
}
