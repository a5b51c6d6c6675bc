package nl.sybelix.common.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A spinner adapter over any items, shown by their toString().
 */
public class GenericArrayAdapter<T> extends ArrayAdapter<T> {

    public GenericArrayAdapter(Context context, List<T> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }
}
