/*
 * Computes a centred framing rectangle each time the view's size changes, and on every draw paints
 * a mask, corner marks and a centre line around it. onSizeChanged has to run before onDraw draws
 * anything: until then framingRect is null and onDraw returns early. squareViewFinder and
 * frameOffset are read only in onSizeChanged, so changing them afterwards leaves the frame as it
 * is until the next size change.
 */
package app.scanner.finder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The scanner's finder: a framing square (or wide rectangle) with a dimmed mask around it, corner
 * borders and a laser line across the middle. Subclasses set the paints and sizes.
 */
public class FinderView extends View {
    public Paint laserPaint = new Paint();
    public Paint maskPaint = new Paint();
    public Paint borderPaint = new Paint();
    public int borderLineLength;
    public int frameOffset;
    public boolean squareViewFinder;
    public Rect framingRect;

    public FinderView(Context context) {
        super(context);
    }

    public void setSquareViewFinder(boolean squareViewFinder) {
        this.squareViewFinder = squareViewFinder;
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Square mode takes five eighths of the shorter side; otherwise the frame is three
        // quarters of the width. A 1080x1920 view gives 675 in square mode or 810 otherwise.
        int width = squareViewFinder ? Math.min(w, h) * 5 / 8 : w * 3 / 4;
        // Square mode reuses the width; otherwise the height is three eighths of the view, e.g.
        // 720 for a height of 1920.
        int height = squareViewFinder ? width : h * 3 / 8;
        // Integer centring: for the square case, (1080 - 675) / 2 = 202 and (1920 - 675) / 2 =
        // 622.
        int left = (w - width) / 2;
        int top = (h - height) / 2;
        // frameOffset pulls all four edges inward by the same amount, so the frame stays centred.
        framingRect = new Rect(left + frameOffset, top + frameOffset, left + width - frameOffset, top + height - frameOffset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = framingRect;
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Four bands cover everything outside the frame: above it, to its left, to its right and
        // below it. The +1 on the right and bottom bands leaves the frame's own right and bottom
        // edge pixels unmasked.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);

        // Each corner gets two lines, each borderLineLength long, running from the corner inward
        // along its two edges.
        canvas.drawLine(frame.left, frame.top, frame.left + borderLineLength, frame.top, borderPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + borderLineLength, borderPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - borderLineLength, frame.top, borderPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + borderLineLength, borderPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + borderLineLength, frame.bottom, borderPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - borderLineLength, borderPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - borderLineLength, frame.bottom, borderPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - borderLineLength, borderPaint);

        // The laser is a band 3 pixels high, from middle - 1 to middle + 2, inset slightly from
        // the frame's sides.
        int middle = frame.height() / 2 + frame.top;
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, laserPaint);
    }
}
