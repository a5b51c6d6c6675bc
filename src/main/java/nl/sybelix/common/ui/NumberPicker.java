package nl.sybelix.common.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.math.BigDecimal;

/**
 * A number field between a minus and a plus button that step the value by one. With a decimal
 * separator allowed it takes numbers like 10.5 (a comma counts as the separator too); otherwise
 * whole numbers only. Values below zero are not offered.
 */
public class NumberPicker extends LinearLayout {

    private final EditText textEditor;
    private boolean allowDecimalSeparator;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textEditor = new EditText(context);
        textEditor.setGravity(Gravity.CENTER);
        textEditor.setSelectAllOnFocus(true);
        addView(stepButton(context, "-", -1));
        addView(textEditor, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(stepButton(context, "+", 1));
        setAllowDecimalSeparator(false);
    }

    private Button stepButton(Context context, String label, int step) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(v -> setValue(Math.max(0, getValue() + step)));
        return button;
    }

    public EditText getTextEditor() {
        return textEditor;
    }

    public void setAllowDecimalSeparator(boolean allow) {
        allowDecimalSeparator = allow;
        textEditor.setInputType(InputType.TYPE_CLASS_NUMBER | (allow ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
    }

    /** The number in the field; 0 when it holds none. */
    public float getValue() {
        try {
            return Float.parseFloat(textEditor.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows the value, rounded to a whole number when no decimal separator is allowed. */
    public void setValue(float value) {
        String text = allowDecimalSeparator
                ? new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString()
                : Integer.toString(Math.round(value));
        textEditor.setText(text);
    }
}
