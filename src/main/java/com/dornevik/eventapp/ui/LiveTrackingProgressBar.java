/*
 * Draws a horizontal progress bar split into legs whose widths are proportional to the weights
 * given. Each drawn leg is filled in the main color, and the part after its completion point is
 * covered by a translucent white overlay. Legs flagged not to be drawn still take up their share
 * of the width. Every setter ends in the array form of setDivision, which computes width fractions
 * and requests a redraw. onDraw draws nothing until the width and flag arrays are both non-empty
 * and of equal length.
 */
package com.dornevik.eventapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.LegSummary;
import com.dornevik.eventapp.livetracking.models.LiveLegSummary;
import com.dornevik.eventapp.livetracking.models.SportType;
import com.dornevik.eventapp.livetracking.util.MultiSportUtil;

import java.util.List;

import nl.sybelix.common.R;

public class LiveTrackingProgressBar extends View {

    /**
     * Per-leg fractions from 0.0 to 1.0, indexed like the width array.
     */
    private float[] legsCompletionPercentage;
    /**
     * Each leg's share of the total width; the shares add up to 1 unless every weight is zero.
     */
    private float[] legsWidthPercentage;
    /**
     * True draws the leg; false leaves its space empty.
     */
    private boolean[] divisionColors;
    private Paint paintColor = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintOpacity = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LiveTrackingProgressBar(Context context) {
        super(context);
        init();
    }

    public LiveTrackingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveTrackingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintColor.setColor(getContext().getResources().getColor(R.color.brand_contrast_main));
        paintColor.setStyle(Paint.Style.FILL);

        paintOpacity.setColor(0xaaffffff);
        paintOpacity.setStyle(Paint.Style.FILL);
    }

    /**
     * The completion array isn't checked here, so callers must pass one at least as long as the
     * widths.
     */
    private boolean hasValidDivisions() {
        return legsWidthPercentage != null &&
                divisionColors != null &&
                legsWidthPercentage.length != 0 &&
                divisionColors.length != 0 &&
                divisionColors.length == legsWidthPercentage.length;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!hasValidDivisions()) {
            return;
        }

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        // The running end is an int, so each += truncates it to whole pixels. A 300 px bar with
        // weights 50, 10 and 40 gets legs ending at 150, 180 and 300.
        int previousLegWidth = 0;
        for (int i = 0; i < legsWidthPercentage.length; i++) {
            float legWidth = canvasWidth * legsWidthPercentage[i];
            float startingPoint = (previousLegWidth);
            previousLegWidth += legWidth;

            if (!divisionColors[i]) {
                continue; // use space, but don't draw
            }

            canvas.drawRect(startingPoint, 0f, previousLegWidth, canvasHeight, paintColor);
            // With completion 0.4 on a 150 px leg starting at 0, the overlay covers 60 to 150,
            // leaving the first 60 px in the full color.
            canvas.drawRect(startingPoint + legsCompletionPercentage[i] * legWidth, 0f, previousLegWidth, canvasHeight, paintOpacity);
        }
    }

    /**
     * postInvalidate lets this be called from any thread, not only the UI thread.
     */
    public void setColor(int color) {
        paintColor.setColor(color);
        postInvalidate();
    }

    // legs completion percentage is between 0.0 and 1.0
    public void setDivision(int[] legsWidth, float[] legsCompletionPercentage, boolean[] divisionColors) {
        this.legsCompletionPercentage = legsCompletionPercentage;

        // The weights are summed as a float so the divisions below give fractions. If they sum to
        // zero, every fraction stays 0 and nothing visible is drawn.
        float totalWidth = 0f;
        for (int legWidth : legsWidth) {
            totalWidth += legWidth;
        }

        legsWidthPercentage = new float[legsWidth.length];
        if (totalWidth != 0f) {
            for (int i = 0; i < legsWidth.length; i++) {
                legsWidthPercentage[i] = legsWidth[i] / totalWidth;
            }
        }

        this.divisionColors = divisionColors;

        postInvalidate();
    }

    public void setDivision(EventRacesModel.EventRaceSummary event, List<LiveLegSummary> runnerLegsSummary) {
        int legCount = event.legs.size();
        int[] widths = new int[legCount];
        boolean[] colors = new boolean[widths.length];
        float[] completionPercentages = new float[widths.length];
        for (int i = 0; i < widths.length; ++i) {
            LegSummary leg = event.legs.get(i);
            // Transition legs keep their width but aren't drawn, which leaves gaps between the
            // other legs.
            colors[i] = leg.sportType != SportType.TRANSITION;
            widths[i] = leg.DisplayPercentage;

            LiveLegSummary runnersLeg = MultiSportUtil.getLegById(runnerLegsSummary, leg.Id);
            // The runner's percentage from 0 to 100 is scaled to 0 to 1. A leg with no runner
            // summary counts as not started.
            completionPercentages[i] = runnersLeg != null ? runnersLeg.percentageCompleted / 100.0f : 0.0f;
        }

        setDivision(widths, completionPercentages, colors);
    }

    /**
     * A single full-width leg. The value is used as it is, so it must already be a fraction from
     * 0.0 to 1.0, not a percentage.
     */
    public void setSingleDivision(float percentageCompleted) {
        setDivision(new int[]{100}, new float[]{percentageCompleted}, new boolean[]{true});
    }
}
