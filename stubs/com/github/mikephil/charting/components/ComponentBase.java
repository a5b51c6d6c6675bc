// Stand-in for MPAndroidChart's ComponentBase: a part of a chart that can be switched off. Nothing
// is drawn by the stand-in charts, so text options are accepted and not kept.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }
}
