package nl.sybelix.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import nl.sybelix.common.converters.DpConverter;

/**
 * Small view animations: fades, slides, height changes and circular reveals. A view that is not
 * attached to a window gets its end state without the reveal or the height animation.
 */
public class AnimationHelper {

    /** Fades the view in (visibility VISIBLE) or out, and then sets the visibility. */
    public static void fadeView(final View view, final int visibility, int durationMs) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (visibility == View.VISIBLE) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(durationMs).setListener(null);
        } else {
            view.animate().alpha(0f).setDuration(durationMs).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(visibility);
                    view.setAlpha(1f);
                }
            });
        }
    }

    /** Slides the panel up from the bottom of the screen (show), or down out of it and hides it. */
    public static void animateFinishButton(Activity activity, final View panel, boolean show) {
        if (panel == null) {
            return;
        }
        float offScreen = ScreenUtil.getScreenSize(activity).y;
        panel.animate().cancel();
        if (show) {
            if (panel.getVisibility() != View.VISIBLE) {
                panel.setTranslationY(offScreen);
                panel.setVisibility(View.VISIBLE);
            }
            panel.animate().translationY(0).setDuration(300).setListener(null);
        } else if (panel.getVisibility() == View.VISIBLE) {
            panel.animate().translationY(offScreen).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    panel.setVisibility(View.GONE);
                }
            });
        }
    }

    /** Changes the view's height from one value to another (in dp), then sets the visibility. */
    public static void animateHeightChange(final View view, int fromDp, int toDp, int durationMs, final int endVisibility) {
        animateHeight(view, DpConverter.dpToPx(fromDp), DpConverter.dpToPx(toDp), durationMs, endVisibility, false);
    }

    /**
     * Colours the view from the touched point outwards in a growing circle, and shows the view
     * with the given id beside it (a check mark in the same parent).
     */
    public static void animateRevealColorFromCoordinates(View view, int x, int y, int idToShow, int color) {
        View toShow = ((View) view.getParent()).findViewById(idToShow);
        if (toShow != null) {
            toShow.setVisibility(View.VISIBLE);
        }
        view.setBackgroundColor(color);
        if (view.isAttachedToWindow()) {
            float radius = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
            ViewAnimationUtils.createCircularReveal(view, x, y, 0, radius).start();
        }
    }

    /** Shows the view by growing it from nothing to its full height, or hides it the other way. */
    public static void animateSlideDown(View view, boolean show) {
        if (show) {
            expandWrapContent(view, 300);
        } else {
            collapseWrapContent(view, 300);
        }
    }

    /**
     * Shows the view in a circle growing from its top right corner, where the search action that
     * opens it sits; the listener hears when it is fully shown.
     */
    public static void cirularReviewFromCoordinates(View view, Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        float radius = (float) Math.hypot(view.getWidth(), view.getHeight());
        Animator reveal = view.isAttachedToWindow()
                ? ViewAnimationUtils.createCircularReveal(view, view.getWidth(), 0, 0, radius)
                : ValueAnimator.ofFloat(0f, 1f).setDuration(0);
        reveal.addListener(listener);
        reveal.start();
    }

    /** Shows the view, growing from no height to the height its content needs. */
    public static void expandWrapContent(View view, int durationMs) {
        int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int from = view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, from, view.getMeasuredHeight(), durationMs, View.VISIBLE, true);
    }

    /** Shrinks the view to no height, then hides it (GONE). */
    public static void collapseWrapContent(View view, int durationMs) {
        animateHeight(view, view.getHeight(), 0, durationMs, View.GONE, true);
    }

    private static void animateHeight(final View view, int fromPx, int toPx, int durationMs, final int endVisibility, final boolean wrapAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(fromPx, toPx);
        animator.setDuration(view.isAttachedToWindow() ? durationMs : 0);
        animator.addUpdateListener(animation -> setHeight(view, (int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(endVisibility);
                if (wrapAtEnd && endVisibility == View.VISIBLE) {
                    setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        animator.start();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
