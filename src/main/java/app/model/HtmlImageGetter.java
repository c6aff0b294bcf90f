/*
 * Supplies drawables for images in HTML shown in a TextView. Each call makes a fresh
 * ReceiptDrawable and returns it at once. The drawable also goes to the image loader as its
 * callback, with a placeholder resource set, so it draws nothing until its bitmap arrives.
 */
package app.model;

import com.fennotro.recharge.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import images.ImageLoader;
import images.ImageRequest;

public final class HtmlImageGetter implements Html.ImageGetter {
    public final Context context;
    public final TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public final Drawable getDrawable(String str) {
        ReceiptDrawable drawable = new ReceiptDrawable(this);
        ImageRequest request = ImageLoader.get().load(str);
        request.placeholderResId = R.drawable.html_image_placeholder;
        request.into(drawable);
        return drawable;
    }
}
