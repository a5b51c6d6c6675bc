/*
 * A GestureDetector receives every touch on the view and turns confirmed single taps into onTap.
 * onTap maps the drawable's intrinsic bounds through the view's image matrix and padding to find
 * where the photo is drawn.
 */
package com.dornevik.eventapp.livetracking.personalphoto.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Watches an ImageView's taps and tells whether they hit the shown photo: onPhotoTap gets the
 * tap's place within the photo as fractions of its width and height (0..1), a tap beside the
 * photo gives onOutsidePhotoTap.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Returning true from onDown makes the detector take the gesture, so the rest of its
        // events arrive and a single tap can be confirmed.
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes without a second tap, so a double
                // tap reports nothing.
                return onTap(e.getX(), e.getY());
            }
        });
        // Replaces any touch listener the view already had. PhotoView creates the attacher in its
        // constructor.
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The photo's place on the view, or null while it shows none.
     */
    RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        // A missing drawable, or one without an intrinsic size, has no bounds to map.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        // The image matrix, set by the scale type (FIT_CENTER in PhotoView), maps the drawable's
        // own size onto the view's content area.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        // The matrix works in content coordinates, while touch coordinates include the padding, so
        // the padding is added.
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }

    boolean onTap(float x, float y) {
        if (photoTapListener == null) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(x, y)) {
            // Example: the photo is drawn at left 0, top 100, 1080 wide and 720 high. A tap at
            // (540, 460) gives x = 540/1080 = 0.5 and y = 360/720 = 0.5.
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            // Also reached while no photo is shown, because rect is then null.
            photoTapListener.onOutsidePhotoTap();
        }
        return true;
    }
}
