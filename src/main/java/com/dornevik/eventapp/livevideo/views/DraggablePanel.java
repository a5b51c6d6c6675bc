/*
 * Implements a panel that grows from a small corner box to fill the screen as the user drags
 * vertically, then animates to fully collapsed or fully expanded on release. A single fraction,
 * percent, drives it all: onTouchEvent turns finger travel into percent through calcPercent,
 * resizePercent turns a fraction into size, margins, background dimming and a listener callback,
 * and startResizeAnimation runs the fraction to 0 or 1 and only then commits the collapsed flag.
 * While collapsed the panel takes touches meant for its children. Flicks, taps and slow drags each
 * end in an animation, and touches are ignored while it runs.
 */
package com.dornevik.eventapp.livevideo.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.util.AnimationListenerAdapter;
import com.dornevik.eventapp.util.Point;

public class DraggablePanel extends FrameLayout {
    private float screenW, screenH;
    private float margin;
    private float collapsedW, collapsedH;
    /**
     * Open fraction: 0 is the collapsed box and 1 fills the screen. Animations change the size
     * without writing this field until they end.
     */
    private float percent;
    /**
     * Changes only at the end of an animation or on state restore, never in the middle of a drag.
     */
    private boolean collapsed = true;
    private boolean dragging = false;
    private Point draggingStartPoint;
    /**
     * Set by onTouchEvent right after it starts an animation and cleared in onAnimationEnd; while
     * true, every touch is swallowed.
     */
    private boolean animating = false;
    /**
     * Pixel length of 10 dp, the shortest travel that counts as a flick.
     */
    private float similSwipeMinDistanceDp;
    /**
     * Set on every ACTION_DOWN, also in click-only mode, so both taps and flicks can be timed.
     */
    private long draggingStartTime;

    /**
     * When true, dragging is off and a quick tap only reports onOnlyHandledClickClick.
     */
    private boolean onlyHandleClick = false;

    private OnStateChangeListener onStateChangeListener = null;

    public DraggablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        percent = 0;
        init();
    }

    public DraggablePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Maps vertical travel to percent, scaled by 1.3 so that about 77% of the screen height covers
     * the full range. With screenH 2000, a diff.y of 500 gives px 0.325, so a collapsed panel gets
     * percent 0.325. When expanded, a diff.y of -500 gives 0.675. Values on the wrong side for the
     * current state leave percent unchanged and return false.
     */
    private boolean calcPercent(Point diff) {
        float d = diff.y;

        float px = d / screenH * 1.3f;

        if (collapsed) {
            if (0 <= px && px <= 1) {
                percent = px;
                return true;
            }
            return false;
        } else {
            if (px <= 0) {
                percent = px + 1;
                return true;
            }
            return false;
        }
    }

    /**
     * Sizes come from the whole display, not the parent, so full expansion means screen-sized.
     * setCollapsedSize also runs the first resizePercent pass.
     */
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);

        screenW = getContext().getResources().getDisplayMetrics().widthPixels;
        screenH = getContext().getResources().getDisplayMetrics().heightPixels;

        Resources r = getResources();

        setCollapsedSize(
                r.getDimensionPixelSize(R.dimen.draggable_panel_collapsed_icon_width),
                r.getDimensionPixelSize(R.dimen.draggable_panel_collapsed_icon_height));

        margin = getContext().getResources().getDimensionPixelSize(R.dimen.draggable_panel_margin);

        float density = getResources().getDisplayMetrics().density;
        similSwipeMinDistanceDp = 10 * density;
    }

    /**
     * Applies a fraction to layout and background without storing it, so animations can pass
     * intermediate values. Width and height never drop below the collapsed size. With percent 0.5
     * on a 1080-wide screen, the width is 540 unless collapsedW is larger.
     */
    private void resizePercent(float percent) {
        float w = Math.max(screenW * percent, collapsedW);
        float h = Math.max(screenH * percent, collapsedH);

        // Bottom and right margins shrink from the full margin at 0 to none at 1.
        int m = (int)((1 - percent) * margin);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
        // When no layout params are set yet, only the background and the listener are updated.
        if ( params != null ) {
            params.width = (int)w;
            params.height = (int)h;
            params.bottomMargin = m;
            params.rightMargin = m;
            setLayoutParams(params);
            Log.d("DraggablePanel", String.format("resizePercent() new size = %s x %s", w, h));
        }

        // Alpha grows with the fourth power, so dimming stays faint until the panel is nearly
        // open. Percent 0.5 gives 240*0.0625 = 15, and multiplying by 0x1000000 shifts it into the
        // alpha byte as black at 0x0F000000.
        int a = (int)(240 * Math.pow(percent, 4));
        setBackgroundColor(a * 0x1000000);

        if ( onStateChangeListener != null ){
            onStateChangeListener.onPercentageChange(percent);
        }
    }

    // return true if similSwipe
    private boolean similSwipe(float x, float y){
        // A flick must end within 200 ms of ACTION_DOWN and travel at least 10 dp. Failing either
        // check returns false, and the caller falls back to tap or snap handling.
        long duration = System.currentTimeMillis() - draggingStartTime;
        if (duration > 200){
            return false;
        }

        double distance = Math.sqrt(Math.pow(x - draggingStartPoint.x, 2) + Math.pow(y - draggingStartPoint.y, 2));
        if (distance < similSwipeMinDistanceDp){
            return false;
        }

        Log.d("DraggablePanel", "similSwipe()");

        // The angle is positive when the finger moved up, because screen y grows downward. A
        // straight-up flick gives about 1.57 and expands. Downward flicks give negative angles,
        // and up-right flicks above 2.5 rad are close to horizontal; both of these collapse.
        double direction = Math.atan2(draggingStartPoint.y - y, draggingStartPoint.x - x);
        if (direction > 0 && direction < 2.5){
            // start resize animation going to expanded state
            startResizeAnimation(false);
        } else {
            // start resize animation going to collapsed state
            startResizeAnimation(true);
        }
        return true;
    }

    private void startResizeAnimation(){
        // Snaps to the nearer end, so 0.4 collapses and 0.5 expands.
        startResizeAnimation(percent < 0.5f); // collapsed => percent near 0
    }

    /**
     * Animates by the signed distance animationPercent, feeding start + delta * interpolated time
     * to resizePercent. onTouchEvent sets animating after calling this; expand() leaves it false.
     */
    private void startResizeAnimation(final boolean toCollapsed) {
        final float startPercent = percent;
        final float animationPercent;
        if (toCollapsed) {
            animationPercent = 0 - startPercent;
        } else {
            animationPercent = 1 - startPercent;
        }
        Log.d("DraggablePanel", String.format("startResizeAnimation() animationPercent = %.2f", animationPercent));

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                resizePercent(startPercent + animationPercent * interpolatedTime);
            }
        };
        a.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                collapsed = toCollapsed;
                // The end state is committed here as exactly 0 or 1, whatever fraction the last
                // frame reached.
                percent = toCollapsed ? 0 : 1;
                if ( onStateChangeListener != null ){
                    if ( collapsed ){
                        onStateChangeListener.onCollapsed();
                    } else {
                        onStateChangeListener.onExpanded();
                    }
                }
            }
        });
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        // Duration scales with distance: a full swing takes 300 ms, and going from 0.4 to 1 takes
        // 150 + 150*0.6 = 240 ms.
        a.setDuration((long)(150 + 150 * Math.abs(animationPercent)));
        startAnimation(a);
    }

    public void expand() {
        startResizeAnimation(false);
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While collapsed, every event goes to this panel's onTouchEvent, even one aimed at a
        // child; once expanded, children receive touches normally.
        return collapsed ? true : false;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if ( !(state instanceof  SavedState ) ){
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState saveState = (SavedState) state;
        super.onRestoreInstanceState(saveState.getSuperState());
        collapsed = saveState.collapsed;
        // Only an expanded panel needs resizing; a restored collapsed panel keeps its current
        // percent.
        if ( !collapsed ){
            percent = 1;
            resizePercent(percent);
        }

        Log.d("DraggablePanel", String.format("onRestoreInstanceState() collapsed = %s", collapsed));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState saveState = new SavedState(superState);
        saveState.collapsed = collapsed;
        return saveState;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("DraggablePanel", "onTouchEvent()");

        // Touches are consumed but ignored until the snap animation ends, so a new drag cannot
        // fight it.
        if ( animating ) {
            return true;
        }

        final int action = MotionEventCompat.getActionMasked(event);

        boolean click = false;
        boolean similSwipe = false;
        switch(action){
            case MotionEvent.ACTION_DOWN:
                draggingStartTime = System.currentTimeMillis();
                if ( !onlyHandleClick ) {
                    dragging = true;
                    draggingStartPoint = new Point(event.getRawX(), event.getRawY());

                    if (onStateChangeListener != null) {
                        onStateChangeListener.onTouch();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ( !onlyHandleClick ) {
                    if ( dragging ){
                        // Raw screen coordinates keep the travel independent of the panel's own
                        // changing size and position.
                        Point diff = draggingStartPoint.diff(event.getRawX(), event.getRawY());
                        calcPercent(diff);
                    }
                    // Layout is refreshed on every move, even when calcPercent rejected the new
                    // fraction.
                    resizePercent(percent);
                }
                break;
            case MotionEvent.ACTION_UP:
                final long duration = System.currentTimeMillis() - draggingStartTime;
                // The tap test uses press duration only, not distance moved.
                click = duration < 250;
                if ( dragging && !onlyHandleClick ) {
                    // check similSwipe
                    similSwipe = similSwipe(event.getRawX(), event.getRawY());

                    if ( !similSwipe ){
                        // A short tap on the collapsed box starts playback in the child video view
                        // and opens the panel. Any other release snaps to the nearer end.
                        if ( collapsed && click  ) {
                            // findViewById searches this panel's own subtree, and the cast
                            // requires that id to be a VideoStreamingView.
                            VideoStreamingView videoView = (VideoStreamingView)findViewById(R.id.video_streaming_view);
                            videoView.play();
                            expand();
                        } else {
                            startResizeAnimation();
                        }
                    }
                    dragging = false;

                    // Every branch above started an animation, whether flick, expand or snap, so
                    // input is blocked until onAnimationEnd.
                    animating = true;
                } else if ( onlyHandleClick && click ){
                    if ( onStateChangeListener != null ) {
                        onStateChangeListener.onOnlyHandledClickClick();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag snaps to the nearer end, the same as a slow release.
                if ( dragging && !onlyHandleClick ) {
                    startResizeAnimation();
                    animating = true;
                }
                dragging = false;
                break;
        }
        return true;
    }

    /**
     * The new minimum size takes effect at once, using the current fraction.
     */
    public void setCollapsedSize(int w, int h) {
        Log.d("DraggablePanel", String.format("setCollapsedSize() %s x %s", w, h));
        collapsedW = w;
        collapsedH = h;
        resizePercent(percent);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    public void setOnlyHandleClick(boolean onlyHandleClick) {
        this.onlyHandleClick = onlyHandleClick;
    }

    public interface OnStateChangeListener {
        void onCollapsed();
        void onExpanded();
        void onPercentageChange(float percent);
        void onTouch();
        void onOnlyHandledClickClick();
    }

   /**
    * Carries only the collapsed flag across recreation; percent is rebuilt from it.
    */
   static class SavedState extends View.BaseSavedState {

        boolean collapsed;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Stored as an int after the superclass data; the Parcel constructor must read it back
            // in the same order.
            out.writeInt(collapsed ? 1 : 0);
        }

        /**
         * The Parcelable contract requires this so the framework can rebuild SavedState from a
         * Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            collapsed = (in.readInt() != 0);
        }
    }

}
