/*
 * Four EditText boxes are built in code, each taking one masked digit. Each box has a TextWatcher
 * that moves focus forward and checks whether the PIN is complete, and a key listener that handles
 * backspace. setValue writes all boxes at once under the settingValue flag, so the watchers stay
 * silent and only one notification follows, with fromUser false. getValue joins the boxes' text,
 * and the listener is told only when that string reaches four characters. The requestFocus
 * override sends focus to where entry stopped.
 */
package com.dornevik.eventapp.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import nl.sybelix.common.converters.DpConverter;

/**
 * A row of one-digit boxes for a PIN. Typing a digit moves on to the next box, backspace in an
 * empty box goes back one; once every box holds a digit the listener gets the PIN.
 */
public class PinView extends LinearLayout {

    public interface PinViewEventListener {
        void onDataEntered(PinView pinview, boolean fromUser);
    }

    /**
     * Sets both the number of boxes and the length getValue must reach before the listener is
     * called.
     */
    private static final int PIN_LENGTH = 4;

    private final EditText[] boxes = new EditText[PIN_LENGTH];
    private PinViewEventListener listener;
    /**
     * True while setValue writes the boxes. It stops their watchers from moving focus and
     * notifying once per box.
     */
    private boolean settingValue;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < PIN_LENGTH; i++) {
            boxes[i] = createBox(i);
            // Each box is 44dp wide with 4dp on either side, 52dp per box.
            LayoutParams params = new LayoutParams(DpConverter.dpToPx(44), LayoutParams.WRAP_CONTENT);
            params.leftMargin = DpConverter.dpToPx(4);
            params.rightMargin = DpConverter.dpToPx(4);
            addView(boxes[i], params);
        }
    }

    private EditText createBox(final int index) {
        final EditText box = new EditText(getContext());
        box.setGravity(Gravity.CENTER);
        box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // A full box rejects further input, so an extra typed digit is dropped rather than carried
        // into the next box.
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a box, or a write from setValue, must not move focus or notify.
                if (settingValue || s.length() == 0) {
                    return;
                }
                // The last box keeps focus.
                if (index < PIN_LENGTH - 1) {
                    boxes[index + 1].requestFocus();
                }
                // Runs after every typed digit. For example, replacing one digit of a complete PIN
                // notifies again.
                notifyIfComplete(true);
            }
        });
        box.setOnKeyListener((v, keyCode, event) -> {
            // Backspace in an empty box clears the previous box and moves focus there. In a filled
            // box the key is left to the EditText, which deletes its own digit.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && box.getText().length() == 0 && index > 0) {
                boxes[index - 1].setText("");
                boxes[index - 1].requestFocus();
                // Consumes the key so the EditText does not handle it as well.
                return true;
            }
            return false;
        });
        return box;
    }

    private void notifyIfComplete(boolean fromUser) {
        // Example: boxes holding '1', '2', '' and '4' give "124", which has length 3, so the
        // listener is not called.
        if (listener != null && getValue().length() == PIN_LENGTH) {
            listener.onDataEntered(this, fromUser);
        }
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * The digits entered so far.
     */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    private void setValue(String value) {
        settingValue = true;
        for (int i = 0; i < PIN_LENGTH; i++) {
            // Characters past the fourth are ignored, and missing ones leave their boxes empty.
            // Null empties every box.
            boxes[i].setText(value != null && i < value.length() ? value.substring(i, i + 1) : "");
        }
        // Cleared before the single notify, so later typing is handled again.
        settingValue = false;
        notifyIfComplete(false);
    }

    public void clearValue() {
        // With no characters the PIN is incomplete, so no notification follows.
        setValue(null);
        boxes[0].requestFocus();
    }

    /**
     * Focus requested for the whole view goes to the first empty box, or to the last box when all
     * are full.
     */
    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        for (EditText box : boxes) {
            if (box.getText().length() == 0) {
                return box.requestFocus();
            }
        }
        return boxes[PIN_LENGTH - 1].requestFocus();
    }
}
