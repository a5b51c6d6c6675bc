/*
 * Draws a progress ring in a square centred in the view: a grey full track under a
 * primary-coloured arc that starts at the top. setProgress and setMax store their value and
 * invalidate. onDraw then turns them into a clamped fraction of 360 degrees.
 */
package nl.sybelix.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import nl.sybelix.common.R;
import nl.sybelix.common.converters.DpConverter;
import nl.sybelix.common.util.ColorUtil;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max; past max it stays full.
 */
public class CircularProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress;
    /**
     * Defaults to 100, so setProgress(25) alone fills a quarter.
     */
    private int max = 100;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp in pixels, shared by track and arc; the round cap gives the arc
        // rounded ends.
        float stroke = DpConverter.dpToPx(8);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(getResources().getColor(R.color.sportHiveGreyLight));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ColorUtil.getThemePrimaryColor(context));
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /** The part of the ring that is filled, from 0 to 1. */
    private float getFraction() {
        // A max of 0 or less gives an empty ring instead of dividing by it. Otherwise the ratio is
        // clamped to 0..1, so progress 150 of 100 draws a full ring and negative progress draws
        // none.
        return max <= 0 ? 0 : Math.max(0, Math.min(1, progress / max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke, which is centred on the arc, inside the
        // view.
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        ring.set(inset, inset, size - inset, size - inset);
        // Centres the square: a 300 by 200 view gives a 200 square shifted 50 to the right.
        ring.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawArc(ring, 0, 360, false, trackPaint);
        // Angle 0 is three o'clock, so -90 starts at the top, and a positive sweep runs clockwise:
        // a fraction of 0.25 sweeps 90 degrees.
        canvas.drawArc(ring, -90, 360 * getFraction(), false, progressPaint);
    }
}
