/*
 * Fills MPAndroidChart bar charts from the copy of the interval list that DataPointSafe returns.
 * setupWorkoutDetailChart strips a chart down to bare bars, with no axes, grid, labels, legend or
 * description. setBarChartData plots one metric per interval and draws a line at its average.
 * updateTargetBarChart plots speed or heart-rate zone per interval and draws a line at the
 * registered target. Both data methods pad the bars to at least ten with zero entries, replace any
 * earlier limit lines, and then move the view toward the newest bar.
 */
package nl.jalnedex.core.ui.chart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.util.MathUtils;

public class MPAndroidChartWrapper {
    /**
     * Set input data from interval list to bar chart
     *
     * @param BaseApp
     * @param chart
     * @param chartType 1=speed 2=hartslag 3=hoogte
     */
    public static void setBarChartData(BaseApplication BaseApp, BarChart chart, final int chartType) {
        // Works on a copy, so the loop and the later intervals.size() calls read one fixed list
        // even if the shared list grows meanwhile.
        List<IntervalBucket> intervals = DataPointSafe.getCopyOfIntervals();

        ArrayList<BarEntry> yBarEntries = new ArrayList<>();
        float sum = 0;
        int record_count = 0;
        // The loop runs max(size, 10) times. With 3 intervals it adds bars 0 to 2 with data and
        // bars 3 to 9 at 0. With 14 intervals it adds 14 bars and no padding.
        for (int i = 0; i < (intervals.size() >= 10 ? intervals.size() : 10); i++) {
            IntervalBucket b = null;
            if (i < intervals.size()) {
                b = intervals.get(i);
                // The sum is a float, so fractional parts are kept at every step. Only real
                // intervals are counted in record_count.
                sum += chartType == 1 ? intervals.get(i).speed
                        : chartType == 2 ? intervals.get(i).getGemiddeldeHartslag() : intervals.get(i).getGemiddeldeHoogte();
                record_count++;
            }


            // An unknown chartType still adds to sum through the height branch above, but none of
            // these branches adds a bar for it.
            if (chartType == 1) {    //speed
                yBarEntries.add(b != null ? new BarEntry(i, (float) b.speed) : new BarEntry(i, 0f));
            } else if (chartType == 3) {    //height
                yBarEntries.add(b != null ? new BarEntry(i, b.getGemiddeldeHoogte()) : new BarEntry(i, 0f));
            } else if (chartType == 2) { //heart
                yBarEntries.add(b != null ? new BarEntry(i, b.getGemiddeldeHartslag()) : new BarEntry(i, 0f));
            }
        }

        BarDataSet ds1 = new BarDataSet(yBarEntries, "yDataSet");
        ds1.setHighlightEnabled(false);
        ds1.setColor(BaseApp.getResources().getColor(R.color.colorPrimary));
        ds1.setHighLightColor(BaseApp.getResources().getColor(R.color.colorPrimary));

        if (chartType == 1) {
            ds1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry selectedEntry, int i, ViewPortHandler viewPortHandler) {
                    // The speed is turned into pace and rounded. Any pace of 1200 or more is shown
                    // as "-" instead of a time.
                    int pace = MathUtils.round(RunData.calculatePaceFromSpeed(value));
                    if (pace < 1200) {
                        if (UnitSettings.speedUnitIsMetric())
                            return RunDataFormatter.secondesToDisplay(pace, false) + " " + BaseApplication.getBaseApp().getString(R.string.pace_metric);
                        else
                            return RunDataFormatter.secondesToDisplay(pace, false) + " " + BaseApplication.getBaseApp().getString(R.string.pace_imperial);
                    }
                    return "-";
                }
            });
            // Value labels are switched off for speed, so this formatter only matters if drawing
            // values is turned back on.
            ds1.setDrawValues(false);
        } else if (chartType == 3) {
            ds1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry selectedEntry, int i, ViewPortHandler viewPortHandler) {
                    // Padded bars have the value 0, so they get an empty label instead of "0m.".
                    if (value == 0) return "";

                    return MathUtils.round(value) + "m.";
                }
            });
        } else if (chartType == 2) {    //HR
            ds1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry selectedEntry, int i, ViewPortHandler viewPortHandler) {
                    if (value == 0) return "";

                    return String.valueOf(MathUtils.round(value));
                }
            });
        }

        BarData bd = new BarData(ds1);
        // A width below 1 leaves a small gap between bars that sit one x unit apart.
        bd.setBarWidth(0.85f);
        chart.setData(bd);


        // The average covers real intervals only, so padded zero bars never pull it down. sum /
        // record_count is float division: a sum of 25 over 2 records gives 12.5.
        if (record_count != 0) {
            //Draw a line in the middle of the bars
            float average = sum / record_count;
            // Limit lines are cleared first, so calling this again for new data does not stack old
            // average lines.
            chart.getAxisLeft().removeAllLimitLines();
            LimitLine ll = new LimitLine(average);
            ll.setLineColor(BaseApp.getResources().getColor(R.color.white));
            ll.setLineWidth(1f);
            chart.getAxisLeft().addLimitLine(ll);
            chart.notifyDataSetChanged();
            // Centres the view on x = intervals.size(), one step past the last real bar, at the
            // average height.
            chart.centerViewToAnimated(intervals.size(), average, YAxis.AxisDependency.RIGHT, 200);
        }

        chart.notifyDataSetChanged();
        // Shows at most ten bars at once, so with more intervals the chart scrolls instead of
        // squeezing the bars.
        chart.setVisibleXRangeMaximum(10);
    }


    /**
     * Set style & layout for workout detail chart
     *
     * @param chart
     */
    public static void setupWorkoutDetailChart(BarChart chart) {
        // Only gestures and decorations are set here, and no data. The data methods fill the chart
        // separately.
        chart.setKeepPositionOnRotation(true);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setFitBars(true); // make the x-axis fit exactly all bars
        chart.setDrawBorders(false);
        chart.setDrawGridBackground(false);
        chart.setContentDescription("");

        // hide description
        Description desc = new Description();
        desc.setText("");
        chart.setDescription(desc);

        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawLabels(false);

        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawAxisLine(false);

        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);

        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);

        chart.getLegend().setEnabled(false); // hide legend
    }

    /**
     * Set data into chart to visualize the heart rate zones/speedranges
     *
     * @param BaseApp
     * @param chart
     */
    public static void updateTargetBarChart(BaseApplication BaseApp, BarChart chart) {
        final RunData rd = BaseApp.getRunData();

        // Without run data or a registration there is no goal to compare against, so the chart is
        // left untouched.
        if (rd == null) return;

        final Inschrijving i = rd.getInschrijving();
        if (i == null) return;

        List<IntervalBucket> intervals = DataPointSafe.getCopyOfIntervals();

        ArrayList<String> xValues      = new ArrayList<>();
        ArrayList<BarEntry> yBarEntries = new ArrayList<>();

        // total is an int, so the compound += on speed drops any fractional part at each step.
        int total = 0;
        int record_count = 0;
        for (int i1 = 0; i1 < (intervals.size() >= 10 ? intervals.size() : 10); i1++) {

            xValues.add("" + i1);

            IntervalBucket b = null;
            if (i1 < intervals.size()) {
                b = intervals.get(i1);
                if (i.getDoel() == Inschrijving.DOEL_SNELHEID) total += b.speed;
                else if (i.getDoel() == Inschrijving.DOEL_HARTSLAG) {
                    // Heart rate is plotted as its zone, not in beats. A rate with no zone (null)
                    // counts and plots as 0.
                    Integer zone = BaseAppSettings.get().getHartslagzone(b.getGemiddeldeHartslag());
                    total += zone == null ? 0 : zone;
                }
                record_count++;
            }

            // Only the speed and heart-rate goals add bars. Any other goal leaves yBarEntries
            // empty and ds1 null.
            if (i.getDoel() == Inschrijving.DOEL_SNELHEID)
                yBarEntries.add(b != null ? new BarEntry(i1, (float) b.speed) : new BarEntry(i1, 0f));
            else if (i.getDoel() == Inschrijving.DOEL_HARTSLAG) {
                if (b != null) {
                    Integer zone = BaseAppSettings.get().getHartslagzone(b.getGemiddeldeHartslag());
                    yBarEntries.add(new BarEntry(i1, zone != null ? zone : 0));
                } else {
                    yBarEntries.add(new BarEntry(i1, 0f));
                }
            }
        }

        TargetBarDataSet ds1 = null;
        // The target passed here goes with the data set, so TargetBarDataSet can compare bars with
        // the same target that the limit line shows.
        if (i.getDoel() == Inschrijving.DOEL_SNELHEID) ds1 = new TargetBarDataSet(yBarEntries, "yDataSet", i.DoelSnelheid);
        else if (i.getDoel() == Inschrijving.DOEL_HARTSLAG) ds1 = new TargetBarDataSet(yBarEntries, "yDataSet", i.DoelHartslagZone);


        if (ds1 != null) {
            int colorOverTarget = BaseApp.getResources().getColor(R.color.sportHiveRed);
            int colorNormal     = BaseApp.getResources().getColor(R.color.colorPrimary);

            // Two colours are given, the over-target colour first and the normal colour second.
            ds1.setColors(new int[]{colorOverTarget, colorNormal});
            ds1.setHighlightEnabled(false);
            ds1.setDrawValues(false);
        }

        // Nothing is set on the chart when the goal matched neither branch.
        if (ds1 != null && ds1.getEntryCount() != 0 && xValues.size() != 0) {
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(ds1);
            chart.setData(new BarData(dataSets));

            //Draw a line at the target value
            chart.getAxisLeft().removeAllLimitLines();
            LimitLine ll = null;

            if (i.getDoel() == Inschrijving.DOEL_HARTSLAG) {
                // The target line sits at the zone number, on the same scale as the zone bars.
                ll = new LimitLine(i.DoelHartslagZone);
            } else if (i.getDoel() == Inschrijving.DOEL_SNELHEID) {
                ll = new LimitLine(i.DoelSnelheid);
            }

            if (ll != null) {
                ll.setTextSize(12f);
                ll.setLineColor(BaseApp.getResources().getColor(R.color.colorPrimaryDark));
                ll.setLineWidth(1f);
                if (i.getDoel() == Inschrijving.DOEL_SNELHEID) {
                    // The speed target is labelled with formatted speed text, while the heart-rate
                    // target is labelled as a zone.
                    ll.setLabel(RunDataFormatter.getFormattedSpeed(i.DoelSnelheid, true, false));
                } else if (i.getDoel() == Inschrijving.DOEL_HARTSLAG) {
                    ll.setLabel("Zone " + i.DoelHartslagZone);
                }
                chart.getAxisLeft().addLimitLine(ll);
            }

            chart.notifyDataSetChanged();
            int average = 0;

            // Integer division: a zone total of 17 over 4 records gives an average of 4. With no
            // intervals the view falls back to the target value.
            if (record_count != 0) average = total / record_count;
            else if (i.getDoel() == Inschrijving.DOEL_HARTSLAG) average = i.DoelHartslagZone;
            else average = (int) i.DoelSnelheid;

            // Moves to x = max(size, 10), the end of the padded bar range, at the average height.
            chart.moveViewToAnimated(intervals.size() >= 10 ? intervals.size() : 10, average, YAxis.AxisDependency.RIGHT, 300);
        }
    }
}
