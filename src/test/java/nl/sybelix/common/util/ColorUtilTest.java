/*
 * Checks that darken keeps hue and alpha while scaling HSV value to 80%. It also checks that the
 * primary color is read from the theme of the given context.
 */
package nl.sybelix.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilTest {

    @Test
    public void darkenLowersBrightnessByAFifthKeepingHueAndAlpha() {
        // RGB 200, 100, 50 has hue 60 × (100 − 50) / (200 − 50) = 20 degrees and value 200/255;
        // alpha is 0x80.
        int darker = ColorUtil.darken(Color.argb(0x80, 200, 100, 50));
        float[] hsv = new float[3];
        Color.colorToHSV(darker, hsv);
        // Value 0.784 becomes 0.8 × 0.784, about 0.627.
        assertEquals(0.8f * 200 / 255, hsv[2], 0.01);
        assertEquals(20, hsv[0], 1);
        assertEquals(0x80, Color.alpha(darker));
    }

    @Test
    public void primaryColorComesFromTheTheme() {
        Context app = RuntimeEnvironment.getApplication();
        // AppCompat's light theme is wrapped around the application context; its primary color is
        // the library's primary_material_light.
        Context themed = new ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light);
        assertEquals(app.getResources().getColor(androidx.appcompat.R.color.primary_material_light),
                ColorUtil.getThemePrimaryColor(themed));
    }
}
