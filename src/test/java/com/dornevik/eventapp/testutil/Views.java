package com.dornevik.eventapp.testutil;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Predicate;

/**
 * Finding a view of a screen by its type, as a card or custom view of a layout is found, or by what it
 * shows; laying a list out so that it has its rows; whether a dialog's text can be read.
 */
public final class Views {
    private Views() {
    }

    /** The first view of the type in the tree under root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first view in the tree under root (root included) that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the view out on a phone's screen (1080 px wide, up to 1920 px high), as a list needs to bind its rows. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row of the list at the position, once the list is laid out. */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails unless the text stands out from the background that the dialog's window draws (a contrast of
     * at least 4.5:1). The test draws, so it runs in the native graphics mode.
     */
    public static void assertReadable(TextView text, Dialog dialog) {
        View window = dialog.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable background = window.getBackground();
        background.setBounds(0, 0, window.getWidth(), window.getHeight());
        background.draw(new Canvas(drawn));
        double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor(), drawn.getPixel(window.getWidth() / 2, window.getHeight() / 2));
        assertTrue(text.getText() + ": contrast " + contrast, text.isShown() && contrast >= 4.5);
    }
}
