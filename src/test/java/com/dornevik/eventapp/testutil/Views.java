package com.dornevik.eventapp.testutil;

import android.view.View;
import android.view.ViewGroup;

/** Finding a view of a screen by its type, as a card or custom view of a layout is found. */
public final class Views {
    private Views() {
    }

    /** The first view of the type in the tree under root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
