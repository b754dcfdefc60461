/*
 * Sets up every Robolectric test in this suite. Before each test it starts ForecastServer on the
 * port named in the app's forecast_server_url and clears PreferenceHelper's static instance by
 * reflection. Subclasses then save places carrying forecasts built from the same server's rules
 * and launch MainActivity with startMain. They wait with idle or settle, because answers to the
 * app's own requests are delivered on the main looper.
 */
package com.obbenex.weatherapp;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;
import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.settings.PreferenceHelper;
import com.obbenex.weatherapp.ui.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import forecastserver.ForecastServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the stand-in forecast server runs, and PreferenceHelper starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only the port of the configured URL is taken, so the server listens where the app will
        // send its requests.
        ForecastServer.start(Uri.parse(app.getString(R.string.forecast_server_url)).getPort());
        // Each test has a new application: the helper's singleton must not keep the last one's file.
        Field instance = PreferenceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A forecast from the stand-in server's rules whose readings are ageSeconds old. */
    protected static WeatherResponse forecast(double lat, double lng, long ageSeconds) {
        // The reading time is given in epoch seconds, so ageSeconds 3600 stamps the forecast one
        // hour before now.
        return new Gson().fromJson(ForecastServer.forecast(lat, lng, System.currentTimeMillis() / 1000 - ageSeconds),
                WeatherResponse.class);
    }

    /**
     * Saves through LocationUtil and returns the same object, so a test can change it and save it
     * again.
     */
    protected Location savedPlace(String name, double lat, double lng, long ageSeconds) {
        Location location = new Location(name);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setWeatherResponse(forecast(lat, lng, ageSeconds));
        LocationUtil.saveLocation(location, app);
        return location;
    }

    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void settle(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds, each running 10 ms of looper time and then sleeping 25 ms, so
        // background work gets at least 5 s of real time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        // The condition is checked once more after the loop, so one still false after the last
        // round fails the test with this message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
