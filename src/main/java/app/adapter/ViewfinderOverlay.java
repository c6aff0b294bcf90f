/*
 * Barcode viewfinder overlay that sets the inherited laser, mask and border paints from app
 * resources and adds a white text paint. FinderView does the main drawing. onDraw then places a
 * text line just below the framing rectangle, or near the top of the canvas while no rectangle
 * exists.
 */
package app.adapter;

import com.fennotro.recharge.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import app.scanner.finder.FinderView;

public final class ViewfinderOverlay extends FinderView {
    public final Paint textPaint;

    public ViewfinderOverlay(Context context) {
        super(context);
        int color = getResources().getColor(R.color.viewfinder_laser);
        int color2 = getResources().getColor(R.color.viewfinder_mask);
        int color3 = getResources().getColor(R.color.viewfinder_border);
        int integer = getResources().getInteger(R.integer.scanner_border_width);
        int integer2 = getResources().getInteger(R.integer.scanner_border_height);
        this.frameOffset = 0;
        Paint paint = new Paint();
        this.laserPaint = paint;
        paint.setColor(color);
        this.laserPaint.setStyle(Paint.Style.FILL);
        Paint paint2 = new Paint();
        this.maskPaint = paint2;
        paint2.setColor(color2);
        Paint paint3 = new Paint();
        this.borderPaint = paint3;
        paint3.setColor(color3);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is an integer resource, not a dimension, so it is applied as raw
        // pixels.
        this.borderPaint.setStrokeWidth(integer);
        this.borderPaint.setAntiAlias(true);
        this.borderLineLength = integer2;
        Paint paint4 = new Paint();
        this.textPaint = paint4;
        // -1 is 0xFFFFFFFF, which is opaque white.
        paint4.setColor(-1);
        this.textPaint.setAntiAlias(true);
        // Unit 2 is COMPLEX_UNIT_SP, so the text is 40sp, scaled by the display metrics and the
        // user's font scale.
        this.textPaint.setTextSize(TypedValue.applyDimension(2, 40.0f, getResources().getDisplayMetrics()));
        setSquareViewFinder(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect framingRect = getFramingRect();
        Paint paint = this.textPaint;
        if (framingRect != null) {
            // drawText places text by its baseline, so adding one text height plus 10 pixels to
            // the rectangle's bottom keeps the text fully below the frame.
            canvas.drawText("", framingRect.left, paint.getTextSize() + framingRect.bottom + 10.0f, paint);
        } else {
            // With no rectangle, x is the canvas height minus the text size minus 10, and the
            // baseline sits at y 10.
            canvas.drawText("", (canvas.getHeight() - paint.getTextSize()) - 10.0f, 10.0f, paint);
        }
    }
}
