/*
 * Builds a horizontal row with a text view inflated from a layout, followed by a small check-mark
 * image. Callers can only set the text and show or hide the mark.
 */
package com.dornevik.eventapp.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.eventapp.critztybeerunfest.R;

import nl.sybelix.common.converters.DpConverter;

public class CheckableTextView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public CheckableTextView(Context context) {
        super(context);
        init();
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here, so the children exist before any setter runs. The text view is
     * inflated without attaching, so addView places it first, to the left of the mark.
     */
    private void init() {
        setOrientation(HORIZONTAL);

        // child 1
        textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.checkabletextview_textview, this, false);
        addView(textView);

        // child 2
        {
            // The mark is a 12 dp square, vertically centred, with a 4 dp gap from the text. It
            // stays visible until setChecked(false) is called.
            imageView = new ImageView(getContext());
            int checkBoxSizePx = DpConverter.dpToPx(12);
            LayoutParams imageViewLayoutParams = new LayoutParams(checkBoxSizePx, checkBoxSizePx);
            imageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageViewLayoutParams.leftMargin = DpConverter.dpToPx(4);
            addView(imageView, imageViewLayoutParams);

            imageView.setImageResource(R.drawable.check);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so an unchecked row shrinks to the width of its text.
     */
    public void setChecked(boolean checked) {
        imageView.setVisibility(checked ? VISIBLE : GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
