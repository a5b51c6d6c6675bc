/*
 * Shows a line chart of the selected registration's rank at each timing point of its race, for one
 * ranking category. The constructor inflates the layout and applies fixed styling through
 * initChart; setData then sets the title and runs an RxJava chain in which calculateData turns the
 * summaries into entries, generateLineDataSet styles them and setDataToChartUi scales the axes and
 * hands the data to the chart. calculateData and setDataToChartUi both look up the timing points
 * by race id through EventRacesModelHelper, so the x positions computed in one match the axis
 * range set in the other.
 */
package com.dornevik.eventapp.livetracking.liveranking.cards;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingCategory;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;
import com.dornevik.eventapp.livetracking.liveranking.ui.GraphMarkerView;
import com.dornevik.eventapp.livetracking.liveranking.util.CategoryStringHelper;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import nl.sybelix.common.StringFormatter;

import timber.log.Timber;

public class LiveRankingGraphCard extends FrameLayout {
    /**
     * Supplies the race id for timing-point lookups and the color used for the line, circles and
     * fill.
     */
    private final Registration mRegistration;
    private LineChart lineChart;
    private TextView title;

    public LiveRankingGraphCard(Context context, Registration registration) {
        super(context);
        View.inflate(context, R.layout.live_ranking_card_graph, this);

        this.lineChart = findViewById(R.id.live_ranking_card_linechart);
        this.title = findViewById(R.id.live_ranking_card_linechart_title);
        this.mRegistration = registration;

        initChart();
    }

    /**
     * Builds one styled data set with values hidden and no highlight indicator lines, wrapped in
     * Observable.just so it can serve as the last flatMap step of setData.
     */
    private Observable<LineData> generateLineDataSet(ArrayList<Entry> entryArrayList) {
        LineDataSet set = new LineDataSet(entryArrayList, getContext().getResources().getString(R.string.event_timing_results_overall));
        set.setColor(mRegistration.getStyleColor());
        set.setFillColor(mRegistration.getStyleColor());
        set.setLineWidth(3f);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawCircles(true);
        set.setCircleColor(mRegistration.getStyleColor());
        set.setCircleRadius(6f);
        set.setCircleHoleRadius(3f);
        set.setDrawCircleHole(true);
        set.setHighlightEnabled(true);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        LineData data = new LineData();
        data.addDataSet(set);

        return Observable.just(data);
    }

    /**
     * Returns null when the helper has no summary for the race id, which both callers treat as
     * having no timing points.
     */
    private ArrayList<PointOfInterestSummary> getTimelines(int eventRaceId) {
        EventRacesModel.EventRaceSummary eventRaceSummary = EventRacesModelHelper.INSTANCE.getRaceSummary(eventRaceId);
        return (eventRaceSummary != null) ? eventRaceSummary.getTimelines() : null;
    }

    /**
     * Plots x = timeline index + 1 and y = the chosen category's rank for every summary whose
     * timeline id matches a timing point, in timeline order. Null allData returns null rather than
     * an Observable, and missing timelines give an empty Observable, so the chain completes with
     * nothing drawn. Example: timelines [start at 0 m, 5 km, finish] with summaries for the last
     * two yield entries (2, rank) and (3, rank); the start is skipped but keeps its index.
     */
    public Observable<ArrayList<Entry>> calculateData(LiveRankingCategory category, List<LiveRankingsSummary> allData) {
        if (allData==null) return null;

        ArrayList<Entry> graphData = new ArrayList<>();

        ArrayList<PointOfInterestSummary> timelines = getTimelines(mRegistration.getRaceId());
        if (timelines == null) {
            return Observable.empty();
        }

        for (int i = 0; i <= timelines.size() - 1; i++) {
            PointOfInterestSummary timeline = timelines.get(i);

            // Every timing point at distance 0 is skipped, not only the first one.
            if (timeline.getDistanceFromStartInM() == 0) {
                continue;
            } else {
                // check every summary for this timeline
                for (LiveRankingsSummary summary : allData) {
                    // Several summaries with the same timeline id each add a point at the same x.
                    if (timeline.getId() == summary.getTimelineId()) {
                        // add point on graph based on category
                        switch (category) {
                            case Overall:
                                graphData.add(new Entry(i + 1, summary.getOverall().getRank()));
                                break;
                            case Gender:
                                graphData.add(new Entry(i + 1, summary.getGender().getRank()));
                                break;
                            case Age:
                                graphData.add(new Entry(i + 1, summary.getCategory().getRank()));
                                break;
                            case Custom:
                                graphData.add(new Entry(i + 1, summary.getCustom().getRank()));
                                break;
                        }
                    }
                }
            }
        }

        return Observable.just(graphData);
    }

    public void initChart() {
        lineChart.getLegend().setEnabled(false);
        lineChart.setDescription(null);
        lineChart.setBackgroundColor(lineChart.getContext().getResources().getColor(nl.sybelix.common.R.color.white));
        lineChart.setGridBackgroundColor(lineChart.getContext().getResources().getColor(nl.sybelix.common.R.color.white));
        lineChart.setDrawGridBackground(true);
        lineChart.setDrawMarkers(true);

        lineChart.setExtraRightOffset(15f);
        lineChart.setExtraLeftOffset(15f);
        lineChart.setExtraBottomOffset(-15f);

        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setTextColor(lineChart.getContext().getResources().getColor(nl.sybelix.common.R.color.text_secondary_dark));
        lineChart.getXAxis().setGridColor(lineChart.getContext().getResources().getColor(R.color.sportHiveGrey));
        lineChart.getXAxis().setDrawLabels(false);
        lineChart.getAxisLeft().setTextColor(lineChart.getContext().getResources().getColor(nl.sybelix.common.R.color.text_secondary_dark));
        lineChart.getAxisLeft().setGridColor(lineChart.getContext().getResources().getColor(R.color.sportHiveGrey));
        lineChart.getAxisLeft().setTextSize(10f);

        // Inverted so that rank 1 appears at the top of the chart.
        lineChart.getAxisLeft().setInverted(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisRight().setDrawLabels(false);
        // Blanks the label at the axis minimum, which the inversion puts at the top edge, and
        // prints the others as whole numbers, so with minimum 3 the label "3" is hidden and 7.0
        // shows as "7".
        lineChart.getAxisLeft().setValueFormatter((value, axis) -> {
            if (value == axis.getAxisMinimum()) {
                return "";
            }
            return String.format("%.0f", value);
        });
    }

    /**
     * observeOn switches to the main thread before the flatMap steps, so the race summary lookup,
     * calculateData, data set building and setDataToChartUi all run on the main thread, while the
     * new thread only emits the race id. An error from any step is logged with Timber and
     * setDataToChartUi is not called.
     */
    public void setData(final LiveRankingCategory category, final List<LiveRankingsSummary> allData, GraphMarkerView.MarkerDataListener markerDataListener) {
        String addedTxt = StringFormatter.fromResource(getContext(), R.string.live_ranking_graph_card_title_template)
                .with("category", CategoryStringHelper.INSTANCE.getDisplayName(category, mRegistration))
                .format();
        title.setText(addedTxt);

        Observable.just(mRegistration.getRaceId())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<Integer, Observable<EventRacesModel.EventRaceSummary>>) eventRaceId ->
                        Observable.just(EventRacesModelHelper.INSTANCE.getRaceSummary(eventRaceId)))
                .flatMap((Function<EventRacesModel.EventRaceSummary, Observable<ArrayList<Entry>>>) eventRace ->
                        calculateData(category, allData))
                .flatMap((Function<ArrayList<Entry>, Observable<LineData>>) this::generateLineDataSet)
                .subscribe(data -> setDataToChartUi(data, markerDataListener),
                        Timber::e);
    }

    /**
     * Fits the left axis to the plotted ranks with 30% of their spread added on each side, the
     * spread counted as at least 15. Example: ranks 12, 8 and 20 give delta 12, margin 15 and
     * marginMax 4.5, so the axis runs from (long) 3.5 = 3 to (long) 24.5 = 24; ranks 1 to 5 give
     * (long) (1 - 4.5) = -3, which is clamped to 0.
     */
    public void setDataToChartUi(final LineData data, GraphMarkerView.MarkerDataListener markerDataListener) {
        ILineDataSet d = (ILineDataSet) data.getDataSetByIndex(0);
        if (d == null) {
            Timber.e("Could not set data to live ranking graph.");
            return;
        }

        long dataSetMinData = Long.MAX_VALUE;
        long dataSetMaxData = Long.MIN_VALUE;

        // iterate all data entries in graph to find min max values
        for (int i = 0; i <= d.getEntryCount() - 1; i++) {
            Entry e = d.getEntryForIndex(i);

            if (e.getY() >= dataSetMaxData) {
                dataSetMaxData = (long) e.getY();
            }

            if (e.getY() <= dataSetMinData) {
                dataSetMinData = (long) e.getY();
            }
        }

        // set extreme when no data is found
        if (dataSetMaxData == Long.MIN_VALUE) {
            dataSetMaxData = 0;
        }

        if (dataSetMinData == Long.MAX_VALUE) {
            dataSetMinData = 0;
        }


        long delta = dataSetMaxData - dataSetMinData;
        long margin = (delta < 15) ? 15 : delta; // minimum margin when min and max are close together
        double marginMax = margin * 0.3;

        lineChart.getAxisLeft().setAxisMaximum(((long) (dataSetMaxData + marginMax)));
        lineChart.getAxisLeft().setAxisMinimum(((long) (dataSetMinData - marginMax) < 0) ? 0 : ((long) (dataSetMinData - marginMax)));
        // The x range starts at 0 and becomes 1 when the first timing point is the start, whose x
        // slot calculateData leaves empty; the maximum equals the number of timing points, which
        // is the x of the last one.
        lineChart.getXAxis().setAxisMinimum(0);

        // show all timelines, counting the finish as well
        ArrayList<PointOfInterestSummary> timelines = getTimelines(mRegistration.getRaceId());
        if (timelines != null) {
            // check if first one is start (0km, then skip calculation). Show this so that the alignment is good
            if (timelines.get(0) != null && timelines.get(0).getDistanceFromStartInM() == 0) {
                lineChart.getXAxis().setAxisMinimum(1);
            }

            lineChart.getXAxis().setAxisMaximum(timelines.size());
            // initChart turns x labels off, so this count only shapes where the vertical grid
            // lines fall.
            lineChart.getXAxis().setLabelCount(timelines.size() - 1);
        }

        // Forces a label count that divides the margin: 16 gives 4, 15 gives 5, 21 gives 3, and 17
        // falls back to 4.
        if (margin % 4 == 0) {
            lineChart.getAxisLeft().setLabelCount(4, true);
        } else if (margin % 5 == 0) {
            lineChart.getAxisLeft().setLabelCount(5, true);
        } else if (margin % 3 == 0) {
            lineChart.getAxisLeft().setLabelCount(3, true);
        } else {
            lineChart.getAxisLeft().setLabelCount(4, true);
        }

        lineChart.setData(data);
        // A new marker view carrying the listener passed to setData is attached on every call.
        GraphMarkerView graphMarkerView = new GraphMarkerView(lineChart.getContext(), R.layout.live_ranking_graph_marker_view, markerDataListener);
        lineChart.setMarker(graphMarkerView);
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }
}
