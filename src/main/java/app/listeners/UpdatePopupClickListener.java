/*
 * Handles two clicks on the home screen. Mode 0 builds a popup menu with logout and rate-review
 * entries and shows it just below and to the right of the anchor layout. Any other mode tells the
 * Play Core update manager to complete a downloaded flexible update, which installs it and
 * restarts the app.
 */
package app.listeners;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;

import io.github.florent37.shapeofview.shapes.CircleView;
import io.github.florent37.shapeofview.shapes.RoundRectView;

public final class UpdatePopupClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    /**
     * Mode selector: 0 opens the popup menu, and every other value completes the update.
     */
    public final int what;

    public UpdatePopupClickListener(HomeActivity homeActivity, int i) {
        this.what = i;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.what) {
            case 0:
                HomeActivity homeActivity = this.activity;
                // The layout is inflated with no parent, because the PopupWindow becomes its
                // container.
                View inflate = LayoutInflater.from(homeActivity).inflate(R.layout.home_popup_menu, null);
                RoundRectView roundRectView = (RoundRectView) inflate.findViewById(R.id.rateReviewLayout);
                RoundRectView roundRectView2 = (RoundRectView) inflate.findViewById(R.id.logoutLayout);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.crossIcon);
                // MenuClickListener receives this listener. The logout view gets mode 0 and the
                // rate-review view gets mode 1.
                roundRectView2.setOnClickListener(new MenuClickListener(this, 0));
                roundRectView.setOnClickListener(new MenuClickListener(this, 1));
                RelativeLayout anchorLayout = (RelativeLayout) homeActivity.binding.anchorLayout;
                Rect rect = null;
                if (anchorLayout != null) {
                    // getLocationOnScreen fills the anchor's top-left x and y, and adding width
                    // and height gives the other corner. For example, an anchor at (0, 120) sized
                    // 1080 by 200 gives right 1080 and bottom 320.
                    int[] iArr = new int[2];
                    try {
                        anchorLayout.getLocationOnScreen(iArr);
                        Rect rect2 = new Rect();
                        rect2.left = iArr[0];
                        rect2.top = iArr[1];
                        rect2.right = rect2.left + anchorLayout.getWidth();
                        rect2.bottom = rect2.top + anchorLayout.getHeight();
                        rect = rect2;
                    } catch (NullPointerException unused) {
                    }
                }
                PopupWindow popupWindow = new PopupWindow(homeActivity);
                popupWindow.setContentView(inflate);
                // Color 0 is fully transparent, so only the inflated layout's own shapes are
                // visible.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                // Gravity 51 is TOP|LEFT, so x and y count from the screen's top-left. This puts
                // the popup's top-left at the anchor's bottom-right corner.
                popupWindow.showAtLocation((CircleView) homeActivity.binding.menuLayout, 51, rect.right, rect.bottom);
                // The cross icon's listener receives the popup window itself, with mode 1.
                imageView.setOnClickListener(new ViewClickListener(popupWindow, 1));
                return;
            default:
                // completeUpdate installs an update whose download has already finished.
                this.activity.appUpdateManager.completeUpdate();
                return;
        }
    }
}
