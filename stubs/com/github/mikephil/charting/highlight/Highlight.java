// Stand-in for MPAndroidChart's Highlight: a highlighted value (passed to a MarkerView).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
