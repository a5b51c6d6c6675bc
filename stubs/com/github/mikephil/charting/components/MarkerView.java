// Stand-in for MPAndroidChart's MarkerView: a layout shown at a highlighted value. It inflates its
// layout and lays itself out to its content on refreshContent.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {
    private final MPPointF offset = new MPPointF();

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    public MPPointF getOffset() {
        return offset;
    }

    /** The offset at the given point: a copy of getOffset() (the stand-in charts do not clip it). */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF current = getOffset();
        return new MPPointF(current.x, current.y);
    }

    public void refreshContent(Entry entry, Highlight highlight) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
