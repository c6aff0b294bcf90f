/*
 * A dialog whose card can sit at the top, centre or bottom of the screen, built from a
 * DialogParams object that must be assigned to params before the first show(). onCreate inflates
 * the layout, positions and sizes the card, and fills in the title, message, buttons and optional
 * header and footer layouts. It then disables every view. show() plays an enter animation whose
 * listener re-enables the views and may schedule a delayed task. dismiss() disables the views
 * again and plays an exit animation whose listener takes over when it ends. The position code from
 * StringUtils.positionCode sets gravity, corner radius, width, swipe handling and animations.
 */
package app.dialog;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatDialog;

import app.listeners.OtpTouchListener;
import app.listeners.SwitchClickListener;
import app.listeners.ViewClickListener;

import app.model.RechargeCallbackDispatcher;

import app.swipe.SwipeDismissTouchListener;

import app.text.StringUtils;

import androidx.appcompat.widget.AppCompatButton;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import java.util.ArrayList;


public final class BottomSheetDialog extends AppCompatDialog {
    /**
     * Read in onCreate, show and dismiss with no null check, so it has to be set before the dialog
     * is first shown.
     */
    public DialogParams params;
    /**
     * These view references stay null until onCreate runs inside the first show(); setTitle and
     * dismiss depend on them.
     */
    public LinearLayout bodyLayout;
    public LinearLayout buttonsLayout;
    public CardView cardView;
    public LinearLayout customPanel;
    public LinearLayout messagePanel;
    public LinearLayout titleLayout;
    public LinearLayout titlePanel;
    public ImageView iconView;
    public RelativeLayout containerLayout;
    public RelativeLayout rootLayout;
    public ScrollView scrollView;
    public TextView messageView;
    public TextView titleView;

    public BottomSheetDialog(Context context, int n) {
        super(context, n);
    }

    /**
     * Closes the dialog at once through the inherited Dialog.dismiss, bypassing the animated
     * dismiss() override below.
     */
    public static void dismissAfterExit(BottomSheetDialog bottomSheetDialog) {
        bottomSheetDialog.superDismiss();
    }

    /**
     * Needed because dismiss() is overridden; calling super.dismiss() here reaches the platform
     * behaviour that actually removes the window.
     */
    private void superDismiss() {
        super.dismiss();
    }

    /**
     * Same effect as dismissAfterExit: both go through superDismiss, so the window closes with no
     * exit animation.
     */
    public static void dismissAfterEnter(BottomSheetDialog bottomSheetDialog) {
        bottomSheetDialog.superDismiss();
    }

    /**
     * Walks from the given view up through its ancestors and turns off child clipping on each
     * ViewGroup, so content can draw outside its parent's bounds. The walk stops at the first view
     * with no parent, so that topmost view is left unchanged, and a detached view is not touched
     * at all.
     */
    public static void disableClipChildren(View view) {
        if (view.getParent() == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup)view).setClipChildren(false);
        }
        // getParent returns a ViewParent, which at the top of the tree may be a window root that
        // is not a View; this check ends the walk there.
        if (view.getParent() instanceof View) {
            BottomSheetDialog.disableClipChildren((View)view.getParent());
        }
    }

    /**
     * Sets the enabled state on the group itself and on every descendant, depth first: nested
     * groups go through the recursive call and leaf views are set directly.
     */
    public static void setEnabledRecursive(ViewGroup viewGroup, boolean bl) {
        viewGroup.setEnabled(bl);
        for (int n = 0; n < viewGroup.getChildCount(); ++n) {
            View view = viewGroup.getChildAt(n);
            if (view instanceof ViewGroup) {
                BottomSheetDialog.setEnabledRecursive((ViewGroup)view, bl);
                continue;
            }
            view.setEnabled(bl);
        }
    }

    /**
     * Animates the card out instead of closing at once. Views are disabled first so nothing can be
     * clicked during the exit animation, and the listener in mode 1 acts when the animation ends.
     * Position 0 uses the top animation, 2 the bottom one, and 1 or any other code the centre one.
     */
    @Override
    public final void dismiss() {
        BottomSheetDialog.setEnabledRecursive(this.rootLayout, false);
        int n = StringUtils.positionCode(this.params.position);
        Animation animation;
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    animation = AnimationUtils.loadAnimation((Context)this.params.context, (int)R.anim.dialog_dismiss_center);
                } else {
                    animation = AnimationUtils.loadAnimation((Context)this.params.context, (int)R.anim.dialog_dismiss_bottom);
                }
            } else {
                animation = AnimationUtils.loadAnimation((Context)this.params.context, (int)R.anim.dialog_dismiss_center);
            }
        } else {
            animation = AnimationUtils.loadAnimation((Context)this.params.context, (int)R.anim.dialog_dismiss_top);
        }
        animation.setAnimationListener(new DialogAnimationListener(this, 1));
        this.cardView.startAnimation(animation);
    }

    /**
     * Runs on the first show(), so every view lookup below is done before show() starts its enter
     * animation.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container; setContentView then attaches the view to the window.
        View view = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.cf_alert_dialog, null);
        // Feature 1 is Window.FEATURE_NO_TITLE, which drops the platform title bar; it has to be
        // requested before setContentView on the next line.
        this.supportRequestWindowFeature(1);
        this.setContentView(view);
        this.rootLayout = (RelativeLayout)view.findViewById(R.id.dialog_root);
        this.getWindow().setBackgroundDrawableResource(17170445);
        this.rootLayout.setBackgroundColor(this.params.backgroundColor);
        this.rootLayout.setOnClickListener(new ViewClickListener(this, 14));
        // Code 0 pins the card to the top (gravity 48, TOP), 1 centres it vertically (16), and 2
        // drops it to the bottom (80); any other code keeps the layout's own gravity.
        int n = StringUtils.positionCode(this.params.position);
        if (n != 0) {
            if (n != 1) {
                if (n == 2) {
                    this.rootLayout.setGravity(80);
                }
            } else {
                this.rootLayout.setGravity(16);
            }
        } else {
            this.rootLayout.setGravity(48);
        }
        this.containerLayout = (RelativeLayout)view.findViewById(R.id.dialog_container);
        this.cardView = (CardView)this.findViewById(R.id.dialog_card);
        this.scrollView = (ScrollView)this.cardView.findViewById(R.id.dialog_scroll);
        this.titleLayout = (LinearLayout)this.cardView.findViewById(R.id.dialog_title_layout);
        this.bodyLayout = (LinearLayout)this.cardView.findViewById(R.id.dialog_body_layout);
        // The body stays hidden unless a header layout is supplied further down.
        this.bodyLayout.requestLayout();
        this.bodyLayout.setVisibility(View.GONE);
        this.titleView = (TextView)this.cardView.findViewById(R.id.dialog_title);
        this.titlePanel = (LinearLayout)this.cardView.findViewById(R.id.dialog_title_panel);
        this.iconView = (ImageView)this.cardView.findViewById(R.id.dialog_icon);
        this.messageView = (TextView)this.cardView.findViewById(R.id.dialog_message);
        this.buttonsLayout = (LinearLayout)this.cardView.findViewById(R.id.dialog_buttons);
        this.customPanel = (LinearLayout)this.cardView.findViewById(R.id.dialog_custom_panel);
        this.messagePanel = (LinearLayout)this.cardView.findViewById(R.id.dialog_message_panel);
        this.scrollView.setBackgroundColor(this.params.contentBackgroundColor);
        CardView card = this.cardView;
        float f = this.getContext().getResources().getDimension(R.dimen.dialog_card_radius);
        // Cards pinned to the top have square corners.
        float f2 = StringUtils.positionCode(this.params.position) == 0 ? 0.0f : f;
        card.setRadius(f2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.containerLayout.getLayoutParams();
        int margin = (int)this.getContext().getResources().getDimension(R.dimen.dialog_margin);
        int maxWidth = (int)this.getContext().getResources().getDimension(R.dimen.dialog_max_width);
        Display display = ((WindowManager)this.getContext().getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        int n4;
        int n5;
        // For the top position the side and top margins drop to zero and the maximum width becomes
        // the screen width; the bottom margin passed below still uses margin.
        if (StringUtils.positionCode(this.params.position) != 0) {
            n4 = margin;
            n5 = n4;
        } else {
            n4 = 0;
            n5 = 0;
            maxWidth = screenWidth;
        }
        // Example: a 1080 px screen with a 32 px margin and a 900 px maximum gives min(1080 - 64,
        // 900) = 900. At the top position it gives min(1080 - 0, 1080) = 1080, which is full
        // width.
        layoutParams.width = Math.min(screenWidth - n4 * 2, maxWidth);
        // Rule 14 is CENTER_HORIZONTAL and -1 means true, so a card narrower than the screen is
        // centred.
        layoutParams.addRule(14, -1);
        layoutParams.setMargins(n4, n5, n4, margin);
        this.containerLayout.setLayoutParams(layoutParams);
        // The icon is always hidden here, so setTitle hides the whole title panel whenever the
        // title is empty.
        this.iconView.setVisibility(View.GONE);
        if (this.titleView.getVisibility() == 8) {
            this.titlePanel.setVisibility(View.GONE);
        }
        this.setTitle(this.params.title);
        String message = this.params.message;
        if (TextUtils.isEmpty(message)) {
            this.messageView.setVisibility(View.GONE);
        } else {
            this.messageView.setText(message);
            this.messageView.setVisibility(View.VISIBLE);
        }
        this.setCancelable(this.params.cancelable);
        DialogParams dialogParams = this.params;
        Context context = dialogParams.context;
        ArrayList arrayList = dialogParams.buttons;
        // The button row is rebuilt from the specs, so any child views already in the layout are
        // removed.
        this.buttonsLayout.removeAllViews();
        if (arrayList.size() > 0) {
            for (int n2 = 0; n2 < arrayList.size(); ++n2) {
                DialogButtonSpec spec = (DialogButtonSpec)arrayList.get(n2);
                // Each spec becomes a bold button whose click listener receives both this dialog
                // and the spec.
                AppCompatButton dialogButtonView = new AppCompatButton(context, null, R.style.DialogButton);
                dialogButtonView.setGravity(17);
                dialogButtonView.setOnTouchListener(new OtpTouchListener(11));
                dialogButtonView.setTypeface(dialogButtonView.getTypeface(), 1);
                dialogButtonView.setOnClickListener(new SwitchClickListener(11, this, spec));
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -2);
                // Button gravity code 0 is start (8388611), 1 is end (8388613), 2 is centre (17)
                // and 3 is full width (MATCH_PARENT). Any other code keeps wrap-content with no
                // gravity.
                int n3 = StringUtils.positionCode(spec.gravity);
                if (n3 != 0) {
                    if (n3 != 1) {
                        if (n3 != 2) {
                            if (n3 == 3) {
                                buttonParams = new LinearLayout.LayoutParams(-1, -2);
                            }
                        } else {
                            buttonParams.gravity = 17;
                        }
                    } else {
                        buttonParams.gravity = 8388613;
                    }
                } else {
                    buttonParams.gravity = 8388611;
                }
                dialogButtonView.setLayoutParams(buttonParams);
                int padding = (int)dialogButtonView.getResources().getDimension(R.dimen.dialog_button_padding);
                dialogButtonView.setPadding(padding, padding, padding, padding);
                dialogButtonView.setText(spec.text);
                int backgroundColor = spec.backgroundColor;
                // -1 marks an unset value. A colour takes priority and gets rounded corners;
                // without one, a drawable resource is used if given; with neither, the
                // DialogButton style's background stays.
                if (backgroundColor != -1) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(backgroundColor);
                    drawable.setCornerRadius(this.getContext().getResources().getDimension(R.dimen.dialog_button_radius));
                    dialogButtonView.setBackground(drawable);
                } else {
                    int backgroundResId = spec.backgroundResId;
                    if (backgroundResId != -1) {
                        Drawable drawable = ContextCompat.getDrawable(this.getContext(), backgroundResId);
                            dialogButtonView.setBackground(drawable);
                    }
                }
                dialogButtonView.setTextColor(spec.textColor);
                this.buttonsLayout.addView(dialogButtonView);
            }
            this.buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            this.buttonsLayout.setVisibility(View.GONE);
        }
        ((LinearLayout.LayoutParams)this.titlePanel.getLayoutParams()).gravity = 3;
        this.messageView.setGravity(3);
        this.messagePanel.removeAllViews();
        DialogParams dialogParams2 = this.params;
        // The title area is hidden only when the title and message are both empty and there are no
        // buttons.
        if (TextUtils.isEmpty(dialogParams2.title) && TextUtils.isEmpty(dialogParams2.message)) {
            ArrayList buttons = dialogParams2.buttons;
            if (buttons == null || buttons.size() <= 0) {
                this.titleLayout.setVisibility(View.GONE);
            }
        }
        // A header id of -1 means none. A header replaces the body's contents at full width and
        // wrap-content height, and clipping is lifted up its ancestors.
        n = this.params.headerLayoutId;
        if (n != -1) {
            View header = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(n, null);
            this.bodyLayout.removeAllViews();
            if (header != null) {
                this.bodyLayout.setVisibility(View.VISIBLE);
                this.bodyLayout.addView(header, -1, -2);
                BottomSheetDialog.disableClipChildren(header);
            } else {
                this.bodyLayout.setVisibility(View.GONE);
            }
        }
        // The footer follows the same pattern but goes into customPanel; with -1 the panel keeps
        // the visibility set in the layout.
        n = this.params.footerLayoutId;
        if (n != -1) {
            View footer = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(n, null);
            this.customPanel.removeAllViews();
            if (footer != null) {
                this.customPanel.addView(footer, -1, -2);
                this.customPanel.setVisibility(View.VISIBLE);
                BottomSheetDialog.disableClipChildren(footer);
            } else {
                this.customPanel.setVisibility(View.GONE);
            }
        }
        // Swipe-to-dismiss is set up only for the top position. The listener sits on the scroll
        // view with the card as the view it swipes, and it may dismiss only when the dialog is
        // cancelable.
        if (StringUtils.positionCode(this.params.position) == 0) {
            CardView swipeCard = this.cardView;
            boolean bl = this.params.cancelable;
            RechargeCallbackDispatcher dispatcher = new RechargeCallbackDispatcher(this, 28);
            SwipeDismissTouchListener swipeListener = new SwipeDismissTouchListener();
            swipeListener.downX = 0.0f;
            swipeListener.downY = 0.0f;
            swipeListener.tracking = false;
            swipeListener.swipeView = swipeCard;
            swipeListener.canDismiss = bl;
            swipeListener.holder = dispatcher;
            this.scrollView.setOnTouchListener(swipeListener);
        }
        // Mode 18 combines SOFT_INPUT_ADJUST_RESIZE (16) and SOFT_INPUT_STATE_HIDDEN (2): the
        // window resizes for the keyboard, and the keyboard does not open on its own.
        this.getWindow().setSoftInputMode(18);
        // Everything starts disabled; the enter animation's listener re-enables the views when the
        // animation ends, so no input is taken while the card animates in.
        BottomSheetDialog.setEnabledRecursive(this.rootLayout, false);
    }

    /**
     * Null or empty text hides the title, and hides the whole panel when the icon is hidden too;
     * non-empty text makes both visible. It needs the views found in onCreate.
     */
    @Override
    public final void setTitle(CharSequence object) {
        if (TextUtils.isEmpty((CharSequence)object)) {
            this.titleView.setVisibility(View.GONE);
            if (this.iconView.getVisibility() == 8) {
                this.titlePanel.setVisibility(View.GONE);
            }
        } else {
            this.titleView.setText((CharSequence)object);
            this.titleView.setVisibility(View.VISIBLE);
            this.titlePanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * super.show() comes first because on the first call it runs onCreate, which creates cardView.
     * Codes map to animations as in dismiss, and the mode 0 listener re-enables the views when the
     * animation ends.
     */
    @Override
    public final void show() {
        super.show();
        int n = StringUtils.positionCode(this.params.position);
        Animation animation = n != 0 ? (n != 1 ? (n != 2 ? AnimationUtils.loadAnimation((Context)this.params.context, (int)R.anim.dialog_present_center) : AnimationUtils.loadAnimation((Context)this.params.context, (int)R.anim.dialog_present_bottom)) : AnimationUtils.loadAnimation((Context)this.params.context, (int)R.anim.dialog_present_center)) : AnimationUtils.loadAnimation((Context)this.params.context, (int)R.anim.dialog_present_top);
        animation.setAnimationListener(new DialogAnimationListener(this, 0));
        this.cardView.startAnimation(animation);
    }

    /**
     * Resolves the string resource and goes through the CharSequence version, so the same
     * visibility rules apply.
     */
    @Override
    public final void setTitle(int n) {
        this.setTitle(this.getContext().getString(n));
    }
}
