/** Stand-in for scratchview's ScratchView (com.anupkumarpanwar.scratchview), not served by a registry. */
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A grey layer over what lies beneath it; a finger scratches it away. The listener hears the
 * share scratched after each stroke, and that the card is revealed once a third is scratched;
 * at half the whole layer is cleared.
 */
public class ScratchView extends View {
    private static final float REVEALED = 0.33f;
    private static final float CLEAR_ALL = 0.5f;

    public Bitmap scratchBitmap;
    public Canvas scratchCanvas;
    public IRevealListener revealListener;
    public float revealPercent;

    private final Path path = new Path();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
    private float lastX, lastY;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(24 * context.getResources().getDisplayMetrics().density);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            scratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            scratchCanvas = new Canvas(scratchBitmap);
            // This stub always paints a plain grey layer and reads no XML attributes, whereas the
            // library draws the overlay image given by its own attributes.
            scratchCanvas.drawColor(isRevealed() ? Color.TRANSPARENT : Color.GRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scratchBitmap != null) {
            canvas.drawBitmap(scratchBitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scratchCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                scratchCanvas.drawPath(path, erasePaint);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                scratchCanvas.drawPath(path, erasePaint);
                path.reset();
                checkRevealed();
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * The share of the layer scratched away, counted on every fourth pixel of every fourth row.
     */
    private void checkRevealed() {
        int clear = 0, total = 0;
        for (int y = 0; y < scratchBitmap.getHeight(); y += 4) {
            for (int x = 0; x < scratchBitmap.getWidth(); x += 4) {
                total++;
                if (Color.alpha(scratchBitmap.getPixel(x, y)) == 0) {
                    clear++;
                }
            }
        }
        float percent = total == 0 ? 0f : (float) clear / total;
        if (isRevealed() || percent == revealPercent) {
            return;
        }
        revealPercent = percent;
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, percent);
        }
        if (percent >= CLEAR_ALL) {
            scratchCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        if (isRevealed() && revealListener != null) {
            revealListener.onRevealed(this);
        }
    }

    /**
     * Clears the whole layer at once.
     */
    public void reveal() {
        if (scratchCanvas != null) {
            scratchCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        boolean wasRevealed = isRevealed();
        revealPercent = 1f;
        invalidate();
        if (!wasRevealed && revealListener != null) {
            revealListener.onRevealed(this);
        }
    }

    public boolean isRevealed() {
        return revealPercent >= REVEALED;
    }

    /**
     * The scratch area as left, top, right and bottom.
     */
    public int[] getViewBounds() {
        return new int[]{0, 0, getWidth(), getHeight()};
    }

    public void setRevealListener(IRevealListener listener) {
        this.revealListener = listener;
    }

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }
}
