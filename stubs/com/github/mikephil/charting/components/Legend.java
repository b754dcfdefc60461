// Stand-in for MPAndroidChart (not served by any registry here): only what LocationFragment calls.
// When enabled, the chart writes each data set's label in its colour.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
