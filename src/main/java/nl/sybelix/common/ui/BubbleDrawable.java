/*
 * Draws a speech bubble as one path, a rounded box plus a downward triangle, built once from a
 * Builder's settings and filled with a single paint. The path is fixed in the constructor, and
 * draw ignores the drawable's bounds. So the rectangle passed to the builder, not setBounds,
 * decides where the bubble appears.
 */
package nl.sybelix.common.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A speech bubble: a rounded box filling the given rectangle, with a triangular arrow at its
 * bottom edge that points down. The arrow's position is its left side, from the box's left edge.
 */
public class BubbleDrawable extends Drawable {

    public enum ArrowLocation {
        BOTTOM
    }

    public enum BubbleType {
        /** Filled with the bubble colour. */
        COLOR
    }

    /**
     * Corner radius in pixels, the same along x and y.
     */
    private static final float CORNER_RADIUS = 12f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private BubbleDrawable(Builder builder) {
        paint.setColor(builder.bubbleColor);
        // Without a rect, the shape is built on an empty rectangle at the origin.
        RectF rect = builder.rect != null ? builder.rect : new RectF();
        // The box leaves the bottom arrowHeight of the rectangle free for the arrow.
        RectF box = new RectF(rect.left, rect.top, rect.right, rect.bottom - builder.arrowHeight);
        path.addRoundRect(box, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        // Example: rect 0,0,200,100 with arrowHeight 10, arrowWidth 20 and arrowPosition 30 gives
        // a box down to y 90 and a triangle (30,90), (40,100), (50,90), its tip at the arrow's
        // middle on the rectangle's bottom edge.
        float arrowLeft = rect.left + builder.arrowPosition;
        path.moveTo(arrowLeft, box.bottom);
        path.lineTo(arrowLeft + builder.arrowWidth / 2f, rect.bottom);
        path.lineTo(arrowLeft + builder.arrowWidth, box.bottom);
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter both go to the one paint, so box and arrow change together.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Translucent, because the anti-aliased rounded corners and arrow edges leave partly covered
     * pixels.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private RectF rect;
        private ArrowLocation arrowLocation = ArrowLocation.BOTTOM;
        private BubbleType bubbleType = BubbleType.COLOR;
        /**
         * Arrow sizes default to 0; left so, the bubble is a plain rounded box with no arrow.
         */
        private float arrowHeight;
        private float arrowWidth;
        private float arrowPosition;
        /**
         * Defaults to 0, which as an ARGB colour is fully transparent, so the bubble shows nothing
         * unless a colour is set.
         */
        private int bubbleColor;

        public Builder rect(RectF rect) {
            this.rect = rect;
            return this;
        }

        public Builder arrowLocation(ArrowLocation arrowLocation) {
            this.arrowLocation = arrowLocation;
            return this;
        }

        public Builder bubbleType(BubbleType bubbleType) {
            this.bubbleType = bubbleType;
            return this;
        }

        public Builder arrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder arrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public Builder arrowPosition(float arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        public Builder bubbleColor(int bubbleColor) {
            this.bubbleColor = bubbleColor;
            return this;
        }

        public BubbleDrawable build() {
            return new BubbleDrawable(this);
        }
    }
}
