/*
 * RecyclerView view holder; the constructor leaves image unset, so the caller must assign it.
 */
package app.model;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class RowHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public RowHolder(View view) {
        super(view);
    }
}
