package nl.sybelix.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

    /** The size in pixels of the screen area apps draw in (without a navigation bar). */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        display(context).getSize(size);
        return size;
    }

    public static int getScreenWidth(Activity activity) {
        return getScreenSize(activity).x;
    }

    /** True when the navigation buttons take part of the screen. */
    public static boolean hasSoftNavigation(Context context) {
        Point real = new Point();
        display(context).getRealSize(real);
        Point usable = getScreenSize(context);
        return real.x > usable.x || real.y > usable.y;
    }

    private static Display display(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
