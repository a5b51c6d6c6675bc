// Stand-in for MPAndroidChart's ViewPortHandler: the chart's drawing area (passed to formatters).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
