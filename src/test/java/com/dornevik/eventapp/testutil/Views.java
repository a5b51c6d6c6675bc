package com.dornevik.eventapp.testutil;

import android.view.View;
import android.view.ViewGroup;

import java.util.function.Predicate;

/** Finding a view of a screen by its type, as a card or custom view of a layout is found, or by what it shows. */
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
}
