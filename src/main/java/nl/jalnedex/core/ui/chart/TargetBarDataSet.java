package nl.jalnedex.core.ui.chart;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Bars against a target: a bar above the target takes the first of the set's colours, any other
 * bar the second.
 */
public class TargetBarDataSet extends BarDataSet {
    private final float target;

    public TargetBarDataSet(List<BarEntry> entries, String label, float target) {
        super(entries, label);
        this.target = target;
    }

    @Override
    public int getColor(int index) {
        return super.getColor(getEntryForIndex(index).getY() > target ? 0 : 1);
    }
}
