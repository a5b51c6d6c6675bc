// Stand-in for ExoPlayer 2's PlayerView: a black surface (there is no video output here) that
// holds its player and shows or hides its playback controls on touch, hiding them again after
// the show timeout, and tells the visibility listener each time.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private Player player;
    private boolean useController = true;
    private boolean controllerAutoShow = true;
    private int controllerShowTimeoutMs = 5000;
    private int controllerVisibility = View.GONE;
    private VisibilityListener visibilityListener;
    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            setControllerVisibility(View.GONE);
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Player attributes in the layout, such as the show timeout, are not read here, unlike
     * ExoPlayer, and no controller view or video surface is made: only the controls' visibility is
     * tracked.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public Player getPlayer() {
        return player;
    }

    /** With controller auto show on, a new player shows the controls. */
    public void setPlayer(Player player) {
        this.player = player;
        if (player != null && controllerAutoShow) showController();
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) setControllerVisibility(View.GONE);
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    /** A timeout of zero or less keeps the controls shown. */
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
        if (controllerVisibility == View.VISIBLE) showController();
    }

    public void setControllerVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Ignored here, whereas in ExoPlayer the time bar then spans every window of the timeline.
     */
    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches toggle the controls here even with no player set, whereas ExoPlayer ignores them
        // until it has a player.
        if (!useController || event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        if (controllerVisibility == View.VISIBLE) setControllerVisibility(View.GONE);
        else showController();
        return true;
    }

    private void showController() {
        if (!useController) return;
        setControllerVisibility(View.VISIBLE);
        removeCallbacks(hideController);
        if (controllerShowTimeoutMs > 0) postDelayed(hideController, controllerShowTimeoutMs);
    }

    private void setControllerVisibility(int visibility) {
        if (visibility == View.GONE) removeCallbacks(hideController);
        if (controllerVisibility == visibility) return;
        controllerVisibility = visibility;
        if (visibilityListener != null) visibilityListener.onVisibilityChange(visibility);
    }
}
