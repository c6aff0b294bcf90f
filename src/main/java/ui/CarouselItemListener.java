package ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import app.listeners.AppConfig;
import app.model.AppUtils;

import com.jama.carouselview.CarouselViewListener;

import java.util.ArrayList;

/**
 * Loads each slider image name, relative to the image base URL, into its carousel page.
 */
public final class CarouselItemListener implements CarouselViewListener {
    public final Activity activity;
    public final ArrayList<String> images;

    public CarouselItemListener(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public void onBindView(View view, int position) {
        AppUtils.loadImageInto(activity, (ImageView) view, AppConfig.imageBaseUrl + images.get(position));
    }
}
