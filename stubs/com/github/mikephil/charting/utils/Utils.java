// Stand-in for MPAndroidChart (not served by any registry here): only what LocationFragment calls.
package com.github.mikephil.charting.utils;

import android.os.Build;

public class Utils {
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
