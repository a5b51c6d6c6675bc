/*
 * Draws a coloured circle holding either centred white text or a circle-cropped picture loaded by
 * Glide. Around the circle runs a stroked arc whose sweep is shownProgress out of maxProgress. The
 * circle is the background of a child ImageView, inset by twice the ring width so the ring has
 * room at the edge, and the full-size text view lies on top of it. setProgress animates
 * shownProgress from its current value, and each animation frame, like the setters, invalidates
 * the view so onDraw redraws the arc.
 */
package com.dornevik.eventapp.ui.views.fabprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * A round button in a colour, with a text (a participant's initials) or a picture, and a ring around
 * it that shows the progress towards the maximum (distance covered of the race's distance).
 */
public class FabButton extends FrameLayout {
    private static final float RING_WIDTH_DP = 3f;

    private final GradientDrawable circle = new GradientDrawable();
    private final TextView textView;
    private final ImageView imageView;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private int maxProgress = 100;
    private float shownProgress;

    public FabButton(Context context) {
        this(context, null);
    }

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, and without this call the ring would never be
        // drawn.
        setWillNotDraw(false);
        // Example: at density 2 the ring is 6 px wide and the circle is inset 12 px on every side.
        float ringWidth = RING_WIDTH_DP * getResources().getDisplayMetrics().density;
        int inset = (int) (ringWidth * 2);
        circle.setShape(GradientDrawable.OVAL);
        imageView = new ImageView(context);
        imageView.setBackground(circle);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((LayoutParams) imageView.getLayoutParams()).setMargins(inset, inset, inset, inset);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        setColor(Color.GRAY);
    }

    public void setColor(int color) {
        circle.setColor(color);
        ringPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /** Moves the ring to the progress, animated. */
    public void setProgress(int progress) {
        // The target is capped at maxProgress, so the arc never sweeps past a full circle.
        // Starting from shownProgress lets a new call continue from wherever the ring is shown
        // now.
        ValueAnimator animator = ValueAnimator.ofFloat(shownProgress, Math.min(progress, maxProgress));
        animator.setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
        animator.addUpdateListener(animation -> {
            shownProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Shows the picture at the url in the circle instead of the text. */
    public void setImageUrl(String url) {
        // The text stays hidden afterwards, and setText alone does not show it again.
        textView.setVisibility(GONE);
        Glide.with(getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero or negative maximum would divide by zero below, so no ring is drawn.
        if (maxProgress <= 0) {
            return;
        }
        // A stroke is centred on its path, so the bounds are pulled in by half the stroke width to
        // keep the whole ring inside the view.
        float half = ringPaint.getStrokeWidth() / 2;
        ringBounds.set(half, half, getWidth() - half, getHeight() - half);
        // Starts at -90 degrees, the top, and sweeps clockwise. Example: shownProgress 2500 with
        // maxProgress 10000 gives 90 degrees, a quarter ring.
        canvas.drawArc(ringBounds, -90, 360 * shownProgress / maxProgress, false, ringPaint);
    }
}
