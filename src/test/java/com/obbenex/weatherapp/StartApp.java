/*
 * Drives the app once under Robolectric and saves its main screen as a PNG; each step reads what
 * the step before it started, so the order of the steps cannot change.
 */
package com.obbenex.weatherapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.obbenex.weatherapp.ui.MainActivity;
import com.obbenex.weatherapp.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import forecastserver.ForecastServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app in its host here. It starts the stand-in forecast server,
 * launches SplashActivity as the launcher does, answers the place search with -Dplace
 * (name,latitude,longitude) as the user's pick, lets the main looper settle and writes
 * target/screenshot.png. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the forecast_server_url resource that the app itself reads, so the
        // local server listens where the app will call.
        ForecastServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.forecast_server_url)).getPort());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // A name holding a comma shifts the fields, and fewer than three parts throws; the name
        // also fills the address.
        String[] place = System.getProperty("place", "Paris,48.8566,2.3522").split(",");
        main.addLocation((View) null);
        // Throws if addLocation started nothing for a result; the null view must go unused there.
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra("name", place[0]).putExtra("address", place[0])
                .putExtra("latitude", Double.parseDouble(place[1]))
                .putExtra("longitude", Double.parseDouble(place[2])));
        // Forty rounds give 4 s of looper time and about 2 s of real time, so server answers from
        // other threads can arrive and be posted back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder is missing; PNG is lossless, so the quality
        // of 100 is ignored.
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
