/*
 * Adapts a list of strings to a Spinner. It inflates mViewId for the closed spinner and
 * mDropDownViewId for each drop-down row, then sets the string at that position as the row's text.
 * Every call inflates a fresh view, and the root of both layouts is cast to TextView, so each
 * layout's root must be a TextView.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SharedSpinnerAdapter implements SpinnerAdapter {

    /**
     * Layout ids for the selected item and for drop-down rows; each layout's root view is cast to
     * TextView.
     */
    private final int mViewId;
    private final int mDropDownViewId;
    /**
     * Held by reference; getCount, getItem and both view methods read it directly, so it must be
     * non-null.
     */
    private ArrayList<String> mSpinnerValues;
    private Context mContext;

    public SharedSpinnerAdapter(Context context, ArrayList<String> spinnerValues, int viewId, int dropDownViewId) {
        mContext = context;
        mSpinnerValues = spinnerValues;
        mViewId = viewId;
        mDropDownViewId = dropDownViewId;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return mSpinnerValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mSpinnerValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, and hasStableIds reports false to match.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the root's layout params resolve against
        // the spinner without adding the view to it.
        rowView = inflater.inflate(mViewId, parent, false);

        // Get the views and populate them
        TextView textView = (TextView) rowView;
        textView.setText(mSpinnerValues.get(position));

        return rowView;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // A single view type, since every row is built the same way from one string.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    // spinner
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The drop-down uses its own layout id but the same TextView-root rule as getView.
        rowView = inflater.inflate(mDropDownViewId, parent, false);

        // Get the views and populate them
        TextView textView = (TextView) rowView;
        textView.setText(mSpinnerValues.get(position));

        return rowView;
    }
}
