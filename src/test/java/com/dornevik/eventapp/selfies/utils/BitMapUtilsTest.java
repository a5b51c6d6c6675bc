/*
 * Checks BitMapUtils.mergeBitmaps with solid-colour bitmaps whose regions show where each layer
 * lands. The photo is 900x400, blue at the sides and red in its middle third. The frame is 300x400
 * with a green bottom strip, and the personal frame is 150x200 with a yellow top-left square.
 */
package com.dornevik.eventapp.selfies.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The shared selfie: the photo fills the frame from its centre, the event frame over it, the personal frame on top. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitMapUtilsTest {

    @Test
    public void framesLieOverThePhotoCroppedToTheFrame() {
        Bitmap photo = Bitmap.createBitmap(900, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        fill(photo, 300, 0, 600, 400, Color.RED);
        Bitmap frame = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        fill(frame, 0, 380, 300, 400, Color.GREEN);
        Bitmap personal = Bitmap.createBitmap(150, 200, Bitmap.Config.ARGB_8888);
        fill(personal, 0, 0, 10, 10, Color.YELLOW);

        // The merged result takes the frame's size, 300x400, rather than the photo's.
        Bitmap merged = BitMapUtils.INSTANCE.mergeBitmaps(photo, frame, personal);

        assertEquals(300, merged.getWidth());
        assertEquals(400, merged.getHeight());
        // Red at x 10 and x 290 shows the centre crop: the 300-wide frame takes the photo's middle
        // columns 300 to 600, so no blue from the sides remains.
        assertEquals(Color.RED, merged.getPixel(10, 200));
        assertEquals(Color.RED, merged.getPixel(290, 200));
        // Green at y 395, inside the frame's 380 to 400 strip, shows the frame is drawn over the
        // photo.
        assertEquals(Color.GREEN, merged.getPixel(150, 395));
        // Yellow at (5, 5) shows the personal frame is drawn last, on top of the other layers at
        // the top-left corner.
        assertEquals(Color.YELLOW, merged.getPixel(5, 5));
    }

    private static void fill(Bitmap bitmap, int left, int top, int right, int bottom, int colour) {
        Paint paint = new Paint();
        paint.setColor(colour);
        // drawRect fills from left/top up to, but not including, right/bottom.
        new Canvas(bitmap).drawRect(left, top, right, bottom, paint);
    }
}
