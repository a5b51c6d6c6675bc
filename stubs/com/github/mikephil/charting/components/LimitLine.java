// Stand-in for MPAndroidChart's LimitLine: a marked value on an axis, with a label.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
    private final float limit;
    private String label = "";

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLineColor(int color) {
    }

    public void setLineWidth(float width) {
    }
}
