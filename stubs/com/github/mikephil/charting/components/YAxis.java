// Stand-in for MPAndroidChart (not served by any registry here): only what LocationFragment calls.
// The chart scales the values between this axis' minimum and maximum (NaN: the data's own range).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /**
     * Both getters give NaN until set; MPAndroidChart returns computed axis bounds instead.
     */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
