// Stand-in for MPAndroidChart (not served by any registry here): only what LocationFragment calls.
// When enabled with grid lines, the chart draws a vertical line at each entry.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
