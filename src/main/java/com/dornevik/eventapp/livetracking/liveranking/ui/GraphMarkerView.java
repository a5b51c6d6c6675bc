/*
 * A chart marker that draws a grey speech bubble above a highlighted point, showing a split's name
 * and distance and, when there is one, a position. The chart calls refreshContent to fill the text
 * views from the listener's data for the entry's x index. It then asks getOffsetForDrawingAtPoint
 * where to draw, and that method also swaps the bubble background so the arrow points at the
 * value. The bubble is drawn inside rectF, the view bounds minus padding, which setUp rebuilds
 * whenever the view gets a real size.
 */
package com.dornevik.eventapp.livetracking.liveranking.ui;

import android.content.Context;
import android.graphics.RectF;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.liveranking.viewmodels.MarkerViewViewModel;

import nl.sybelix.common.converters.DpConverter;
import nl.sybelix.common.ui.BubbleDrawable;
import nl.sybelix.common.util.StringUtil;

import timber.log.Timber;

public class GraphMarkerView extends MarkerView {

    /**
     * Used for both the height and the width of the bubble's arrow.
     */
    private static final int ARROW_SIZE = DpConverter.dpToPx(12);

    @NonNull
    private final MarkerDataListener listener;
    /**
     * Bubble rectangle in view coordinates, inset by padding; setUp sets it and createBubble reads
     * it each time it builds a background.
     */
    private RectF rectF;
    private TextView textMarkerName, textMarkerDistance, textMarkerPosition;

    /**
     * Supplied by the chart host: getRight gives the right edge the bubble must not cross, and
     * getDataForX maps a truncated x value to the marker text, or to null when there is none.
     */
    public interface MarkerDataListener {
        int getRight();
        MarkerViewViewModel getDataForX(int xIndex);
    }

    private BubbleDrawable.Builder createBubble(@Nullable Integer arrowPos) {
        // With no position given, the arrow starts at the horizontal middle of the view less 6dp,
        // which is half of ARROW_SIZE.
        if (arrowPos == null) {
            // if we don't provide an arrow position, we can keep the arrow centered
            arrowPos = (getLeft() + getRight()) / 2 - DpConverter.dpToPx(6);
        }

        return new BubbleDrawable.Builder()
                .rect(rectF)
                .arrowLocation(BubbleDrawable.ArrowLocation.BOTTOM)
                .bubbleType(BubbleDrawable.BubbleType.COLOR)
                .arrowHeight(ARROW_SIZE)
                .arrowWidth(ARROW_SIZE)
                .arrowPosition(arrowPos)
                .bubbleColor(getResources().getColor(nl.sybelix.common.R.color.sportHiveGreyLight));
    }

    public GraphMarkerView(Context context, int layoutResource, @NonNull MarkerDataListener listener) {
        super(context, layoutResource);
        this.listener = listener;

        textMarkerName = findViewById(R.id.marker_name);
        textMarkerDistance = findViewById(R.id.marker_distance);
        textMarkerPosition = findViewById(R.id.marker_position);
        // Called here so rectF exists before the first background is built; onSizeChanged replaces
        // it once layout gives real dimensions.
        setUp(getWidth(), getHeight());
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker above the point: for a 200x80 view the offset is (-100, -80).
        MPPointF offset = new MPPointF();
        offset.x = -(getWidth() / 2);
        offset.y = -getHeight();

        return offset;
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        Timber.d("getOffsetForDrawingAtPoint %s, %s", posX, posY);
        MPPointF offset = super.getOffsetForDrawingAtPoint(posX, posY);
        // When the point plus half the view's right coordinate would pass the host's right edge,
        // the bubble moves fully to the left of the point instead of being centred.
        if (posX + (getRight() / 2) > listener.getRight()) {
            // moving the arrow right-ish.
            int pos = listener.getRight() - getWidth();
            // With pos = right - width this works out to -getWidth(), so the bubble's right edge
            // lines up with the point, and the arrow moves near the right end so it still points
            // at it.
            offset.x = -(listener.getRight() - pos);
            setBackgroundDrawable(createBubble(getWidth() - ARROW_SIZE).build());
        } else {
            setBackgroundDrawable(createBubble(null).build());
            offset = super.getOffsetForDrawingAtPoint(posX, posY);
        }

        Timber.d("Offset: %s, %s", offset.x, offset.y);
        return offset;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped so a collapsed layout pass does not replace a usable rectangle.
        if (w > 0 && h > 0) {
            setUp(w, h);
        }
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        MarkerViewViewModel markerData = listener.getDataForX((int)entry.getX());
        // Without data the text views keep their previous values and super.refreshContent is not
        // reached.
        if (markerData == null) {
            return;
        }

        textMarkerName.setText(markerData.splitName);
        textMarkerDistance.setText(markerData.splitDistance);
        if(StringUtil.isNotNullOrEmpty(markerData.position)) {
            textMarkerPosition.setVisibility(VISIBLE);
            textMarkerPosition.setTextColor(markerData.registrationStyleColor);
            textMarkerPosition.setText(markerData.position);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the bubble size stays the same
            // for entries with and without a position.
            textMarkerPosition.setVisibility(INVISIBLE);
        }
        super.refreshContent(entry, highlight);
    }

    private void setUp(int pLeft, int pRight, int pTop, int pBottom) {
        // Only a non-inverted rectangle is stored; if padding exceeds the size, the previous rectF
        // is kept.
        if (pRight >= pLeft && pBottom >= pTop) {
            rectF = new RectF(pLeft, pTop, pRight, pBottom);
        }
    }

    private void setUp(int pWidth, int pHeight) {
        setUp(getPaddingLeft(), pWidth - getPaddingRight(), getPaddingTop(), pHeight - getPaddingBottom());
    }
}
