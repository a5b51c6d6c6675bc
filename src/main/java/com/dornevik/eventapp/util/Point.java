package com.dornevik.eventapp.util;

/**
 * A point on the screen in float pixels.
 */
public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The vector from this point to (x, y).
     */
    public Point diff(float x, float y) {
        return new Point(x - this.x, y - this.y);
    }
}
