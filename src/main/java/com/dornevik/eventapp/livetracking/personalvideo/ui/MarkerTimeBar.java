package com.dornevik.eventapp.livetracking.personalvideo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The finish video's time bar: a bar over the whole video with a mark where each clip after the
 * first begins (positions in ms from the video's start; a trailing 0 is a clip not reached).
 */
public class MarkerTimeBar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long[] markerPositionsInMs = new long[0];

    public MarkerTimeBar(Context context) {
        this(context, null);
    }

    public MarkerTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        markerPaint.setColor(Color.WHITE);
    }

    public void setTimelineMarkerPositionsInMs(long[] positionsInMs) {
        markerPositionsInMs = positionsInMs == null ? new long[0] : positionsInMs.clone();
        invalidate();
    }

    public long[] getTimelineMarkerPositionsInMs() {
        return markerPositionsInMs.clone();
    }

    /**
     * The video's length as far as the marks tell: the last mark, plus the clips' mean length for
     * the last clip.
     */
    private long durationInMs() {
        long last = 0;
        int clips = 1;
        for (long position : markerPositionsInMs) {
            if (position > 0) {
                last = Math.max(last, position);
                clips++;
            }
        }
        return last + last / Math.max(1, clips - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() / 2f - 2;
        canvas.drawRect(0, top, getWidth(), top + 4, barPaint);
        long duration = durationInMs();
        if (duration <= 0) {
            return;
        }
        for (long position : markerPositionsInMs) {
            if (position > 0) {
                float x = getWidth() * position / (float) duration;
                canvas.drawRect(x - 2, 0, x + 2, getHeight(), markerPaint);
            }
        }
    }
}
