/*
 * Draws a bottom navigation bar whose filled background has a curved dip in the middle of its top
 * edge. onSizeChanged rebuilds the shape as a Path each time the size changes, and onDraw fills
 * that path with the bar colour, so nothing shows until the first size change. The view's own
 * background is set transparent, so only the path shape is visible behind the menu items.
 */
package com.fennotro.recharge.views;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.fennotro.recharge.R;

public class CustomBottomNavigationView extends BottomNavigationView {
    /**
     * Rebuilt from scratch in onSizeChanged; it stays empty, so nothing is filled, until then.
     */
    public final Path cutoutPath = new Path();
    public final Paint fillPaint = new Paint();
    public int viewWidth, viewHeight;

    public final Point notchStart = new Point();
    public final Point notchPeak = new Point();
    public final Point notchStartControl = new Point();
    public final Point notchPeakControlLeft = new Point();
    /**
     * Not final because onSizeChanged points it at the notchPeak object, after which both names
     * refer to the same Point.
     */
    public Point notchCenter = new Point();
    public final Point notchEnd = new Point();
    public final Point notchPeakControlRight = new Point();
    public final Point notchEndControl = new Point();

    public CustomBottomNavigationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.bottom_nav_color));
        this.setBackgroundColor(Color.TRANSPARENT);
        // Elevation is given in raw pixels, so it stays 10 px whatever the screen density.
        this.setElevation(10f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view group draws its child menu items after onDraw, so they appear on top of this
        // filled shape.
        canvas.drawPath(cutoutPath, fillPaint);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // All offsets below are raw pixels. For example, a width of 1080 gives a centre of 540 and
        // a notch from (391,0) to (689,0) that dips to (540,80); widths under 298 px push the
        // notch ends past the view's edges.
        viewWidth = getWidth();
        viewHeight = getHeight();

        // Background shape with a curved notch dipping down in the top centre
        notchStart.set(viewWidth / 2 - 149, 0);
        notchPeak.set(viewWidth / 2, 80);
        notchCenter = notchPeak;
        notchEnd.set(viewWidth / 2 + 149,0);
        // With width 1080 the control points are (471,0), (476,80), (604,80) and (609,0). Keeping
        // each control at the same y as its end point gives flat tangents at the top edge and at
        // the bottom of the dip.
        notchStartControl.set(
                notchStart.x + 80,
                notchStart.y
        );
        notchPeakControlLeft.set(
                notchPeak.x - 64,
                notchPeak.y
        );
        notchPeakControlRight.set(
                notchCenter.x + 64,
                notchCenter.y
        );
        notchEndControl.set(
                notchEnd.x - 80,
                notchEnd.y
        );
        // Reset is needed because onSizeChanged can run more than once; without it each resize
        // would append a second outline.
        cutoutPath.reset();
        cutoutPath.moveTo(0f, 0f);
        cutoutPath.lineTo(notchStart.x, notchStart.y);

        cutoutPath.cubicTo(
                notchStartControl.x, notchStartControl.y,
                notchPeakControlLeft.x, notchPeakControlLeft.y,
                notchPeak.x, notchPeak.y
        );

        cutoutPath.cubicTo(
                notchPeakControlRight.x, notchPeakControlRight.y,
                notchEndControl.x, notchEndControl.y,
                notchEnd.x, notchEnd.y
        );

        // After the notch the outline runs along the rest of the top edge and around the bottom,
        // so the fill covers the whole view except the dip.
        cutoutPath.lineTo(viewWidth, 0f);
        cutoutPath.lineTo(viewWidth, viewHeight);
        cutoutPath.lineTo(0f, viewHeight);
        cutoutPath.close();
    }
}
