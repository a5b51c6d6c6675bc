package nl.jalnedex.core.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws map marker icons.
 */
public class MarkerUtil {

    /**
     * Draws the icon with the value in bold across its middle and the unit in small type below it,
     * both in white, for example "5" over "km" on an interval pin.
     */
    public static Bitmap writeOnDrawable(Context context, Drawable icon, String value, String unit) {
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(height / 3f);
        canvas.drawText(value != null ? value : "", width / 2f, height / 2f, paint);

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(height / 5f);
        canvas.drawText(unit != null ? unit : "", width / 2f, height / 2f + height / 4f, paint);
        return bitmap;
    }
}
