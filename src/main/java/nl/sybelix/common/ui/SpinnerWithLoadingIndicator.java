/*
 * Shows a label and an indeterminate horizontal progress bar while data loads, then swaps both for
 * a Spinner once loadSpinnerData supplies an adapter. The Spinner's visibility is the only loaded
 * flag: isLoaded reads it, and most other methods pass straight through to the inner Spinner.
 * While loading, the label text can be replaced, for example with the no-connection message.
 */
package nl.sybelix.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import nl.sybelix.common.R;
import nl.sybelix.common.ui.adapters.GenericArrayAdapter;

public class SpinnerWithLoadingIndicator extends LinearLayout {
    /**
     * Field initializers run after the super constructor and before createInterface, so getContext
     * already works here and _text is ready when the label is built.
     */
    CharSequence _text = getContext().getString(R.string.loading);
    CharSequence _noConnectionText = getContext().getString(R.string.dialog_no_internet_connection);

    private ProgressBar loadingIndicator;
    private Spinner spinner;
    private TextView waitingLabel;

    public SpinnerWithLoadingIndicator(Context context) {
        this(context, null);
    }

    public SpinnerWithLoadingIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerWithLoadingIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        createInterface(context);
    }

    private void createInterface(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);

        // tekstreg
        LayoutParams text_label_layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        text_label_layout.weight = 1;
        // The label is styled with the platform spinner attribute, matching the Spinner that later
        // takes its place.
        waitingLabel = new TextView(context, null, android.R.attr.spinnerStyle);
        waitingLabel.setLayoutParams(text_label_layout);
        waitingLabel.setText(_text);
        addView(waitingLabel);

        LayoutParams loading_spinner_layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        loading_spinner_layout.gravity = Gravity.CENTER_VERTICAL;
        loadingIndicator = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        loadingIndicator.setIndeterminate(true);
        loadingIndicator.setLayoutParams(loading_spinner_layout);
        addView(loadingIndicator);

        // de spinner
        LayoutParams spinner_layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        spinner = new Spinner(context);
        spinner.setLayoutParams(spinner_layout);
        // The Spinner stays hidden until data arrives; isLoaded reports true only after
        // loadSpinnerData makes it visible.
        spinner.setVisibility(View.GONE);
        addView(spinner);

    }

    public SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }

    public int getSelectedItemPosition() {
        return spinner.getSelectedItemPosition();
    }


    public Spinner getSpinner() {
        return spinner;
    }

    public CharSequence getText() {
        return _text;
    }

    public boolean isLoaded() {
        return spinner.getVisibility() == View.VISIBLE;
    }

    public void loadSpinnerData(GenericArrayAdapter adapter, int selectedIndex) {
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // A selection is applied only for an index below the item count; with 3 items, an index of
        // 3 is skipped and the spinner keeps its default selection.
        if (selectedIndex < adapter.getCount())
            spinner.setSelection(selectedIndex);

        // Hiding the label and the progress bar and showing the spinner is what switches the view
        // into its loaded state.
        waitingLabel.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        spinner.setVisibility(View.VISIBLE);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public void setSelectedItemPosition(int position) {
        spinner.setSelection(position);
    }

    public void setText(CharSequence text) {
        // The text is stored even when no label exists, so getText returns it either way.
        _text = text;
        if (waitingLabel != null)
            waitingLabel.setText(text);
    }

    public void showNoInternetText() {
        setText(_noConnectionText);
    }
}
