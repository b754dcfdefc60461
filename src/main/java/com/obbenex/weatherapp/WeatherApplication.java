/*
 * Stores the application context in a static field when the process starts, so helpers without a
 * context of their own can reach it through getContext; before onCreate runs the field is still
 * null.
 */
package com.obbenex.weatherapp;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the helpers that have none of their own.
 */
public class WeatherApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
