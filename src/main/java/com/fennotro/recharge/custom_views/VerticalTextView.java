/*
 * A TextView drawn rotated by a quarter turn, with width and height swapped during measurement so
 * it takes up vertical space. A bottom vertical gravity is turned into top gravity and selects
 * clockwise rotation, so the text reads top to bottom; any other gravity reads bottom to top.
 */
package com.fennotro.recharge.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView extends AppCompatTextView {

    public final boolean rotatedUp;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final int gravity = getGravity();
        // Only the vertical part is changed from BOTTOM to TOP, keeping the horizontal bits, so
        // the text keeps its alignment after the rotation.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            // Gravity is set to BOTTOM
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            rotatedUp = false;
        } else {
            rotatedUp = true;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final TextPaint textPaint = getPaint();
        // Drawing goes straight to the text Layout, bypassing TextView's own drawing, so the
        // paint's color and drawable state are refreshed here first.
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();

        if (rotatedUp) {
            // Moving the origin to the bottom-left corner and rotating by -90 degrees makes the
            // text run upward from there.
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        } else {
            // Moving the origin to the top-right corner and rotating by 90 degrees makes the text
            // run downward.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        }

        // Applied after the rotation, so the padding is measured in the text's rotated frame.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

        getLayout().draw(canvas);
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped so the text is laid out along the view's height, and the result is
        // swapped back; for example, a 200x40 line of text measures 40 wide and 200 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
}
