/*
 * Draws a round, translucent black button holding a white play triangle or pause square, chosen by
 * showPlayIcon. onSizeChanged rebuilds the icon paths from the view's size. onDraw applies the
 * alpha fields to the paints on each frame, and set() switches the icon and requests a redraw.
 */
package com.dornevik.eventapp.livevideo.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class VideoStreamingControlView extends View
{
    private Paint blackPaint;
    private Paint whitePaint;
    private Path playPath;
    private Path pausePath;

    private boolean showPlayIcon = true;

    private int bgAlpha = 200;
    private int iconAlpha = 255;

    public VideoStreamingControlView(Context context)
    {
        super(context);
        init();
    }

    public VideoStreamingControlView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public VideoStreamingControlView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoStreamingControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init()
    {
        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.TRANSPARENT);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(0x00FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // setAlpha replaces only the alpha byte, so transparent black becomes black at alpha 200
        // and clear white becomes opaque white.
        blackPaint.setAlpha(bgAlpha);
        whitePaint.setAlpha(iconAlpha);
        // The circle is centred, and its radius is half the height, so it fills a square view.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                canvas.getHeight() / 2, blackPaint);

        // The paths exist only after the first size change, and both are created together.
        if ( playPath != null ) {
            canvas.drawPath(showPlayIcon ? playPath : pausePath, whitePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The play triangle's tip sits at 75% of the width and half the height, and its base runs
        // at 35% of the width from 25% to 75% of the height. A 100x100 view gives points (75,50),
        // (35,25) and (35,75).
        float pw1 = w * 0.75f;
        float pw2 = w * 0.35f;
        float ph = h * 0.5f;

        playPath = new Path();
        playPath.moveTo(pw1, ph);
        playPath.lineTo(pw2, 0.25f * h);
        playPath.lineTo(pw2, 0.75f * h);
        playPath.lineTo(pw1, ph);

        // The pause square is inset by 27.5% of the height. A 100x100 view gives corners at 27.5
        // and 72.5, a square 45% of the view's size.
        float left = (h - h * 0.45f) * 0.5f;
        float right = w - left;

        pausePath = new Path();
        pausePath.moveTo(left, left);
        pausePath.lineTo(right, left);
        pausePath.lineTo(right, right);
        pausePath.lineTo(left, right);
        pausePath.lineTo(left, left);
    }

    public void set(boolean showPlayIcon)
    {
        // do nothing if is same
        if ( this.showPlayIcon == showPlayIcon ) {
            return;
        }

        // cancel pending animation
        clearAnimation();

        // set state and refresh
        this.showPlayIcon = showPlayIcon;
        invalidate();
    }

}
