/*
 * Applies a bold or light sans-serif typeface to a TextView, creating each typeface once on first
 * use and caching it in a shared static field; below API 14 nothing is created and the view keeps
 * its current typeface.
 */
package nl.sybelix.common.ui;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

public class RobotoFontHelper {
    public static Typeface RobotoBold = null;
    public static Typeface RobotoLight = null;

    public static TextView tryUseBoldFont(TextView tv) {
        if (RobotoBold == null && Build.VERSION.SDK_INT >= 14) {
            RobotoBold = Typeface.create("sans-serif", Typeface.BOLD);
        }
        if (RobotoBold != null) tv.setTypeface(RobotoBold);

        return tv;
    }

    public static TextView tryUseLightFont(TextView tv) {
        // From API 16 the light sans-serif family is used; on API 14 and 15 plain sans-serif at
        // normal weight is used instead.
        if (RobotoLight == null && Build.VERSION.SDK_INT >= 16) {
            RobotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        } else if (RobotoLight == null && Build.VERSION.SDK_INT >= 14) {
            RobotoLight = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        if (RobotoLight != null) tv.setTypeface(RobotoLight);

        return tv;
    }
}
