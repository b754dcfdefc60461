// Stand-in for MPAndroidChart (not served by any registry here): only what LocationFragment calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getValues();

    String getLabel();

    int getColor();

    float getLineWidth();

    boolean isDrawFilledEnabled();

    Drawable getFillDrawable();

    int getFillColor();

    boolean isDrawIconsEnabled();

    boolean isDrawCirclesEnabled();

    int getValueTextColor();

    float getValueTextSize();

    float getFormSize();

    float getFormLineWidth();
}
