/*
 * Drives MainActivity end to end under Robolectric: the launcher hand-off, one pager page per
 * saved place, day and night backdrops, refetching old forecasts, pull to refresh, error screens,
 * deleting places, the rating dialog on back, and the ad counters. Places are saved before
 * startMain so the screen shows them when it is created. Settle waits wherever a forecast has to
 * come back from the server.
 */
package com.obbenex.weatherapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.settings.PreferenceHelper;
import com.obbenex.weatherapp.ui.MainActivity;
import com.obbenex.weatherapp.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void launcherOpensMainScreen() {
        // SplashActivity starts MainActivity and finishes itself during setup, with no looper time
        // needed.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pagesShowEachPlaceAndFollowTheSelectedOne() {
        savedPlace("Oslo", 59.91, 10.75, 0);
        savedPlace("Lima", -12.05, -77.04, 0);
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.container);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Oslo", text(main, R.id.tvToolbarTitle));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivDeleteLocation).getVisibility());
        View page = main.getSupportFragmentManager().getFragments().get(0).getView();
        Location oslo = LocationUtil.getSavedLocations(main).get(0);
        // The page's values come straight from the saved forecast: the temperature rounded with a
        // degree sign, and one hourly row per hourly reading.
        assertEquals(Math.round(oslo.getWeatherResponse().getCurrently().getTemperature()) + "°",
                ((TextView) page.findViewById(R.id.temp)).getText().toString());
        assertEquals(oslo.getWeatherResponse().getHourly().getData().size(),
                ((RecyclerView) page.findViewById(R.id.hourly)).getAdapter().getItemCount());
        // The daily list has one row fewer than the forecast's days, while the daily chart list
        // has 7 items and the line chart one data set.
        assertEquals(oslo.getWeatherResponse().getDaily().getData().size() - 1,
                ((RecyclerView) page.findViewById(R.id.daily)).getAdapter().getItemCount());
        assertEquals(7, ((RecyclerView) page.findViewById(R.id.dailyChart)).getAdapter().getItemCount());
        assertEquals(1, ((LineChart) page.findViewById(R.id.chart1)).getData().getDataSetCount());

        // The toolbar title follows the selected page once the looper has run.
        pager.setCurrentItem(1);
        idle();
        assertEquals("Lima", text(main, R.id.tvToolbarTitle));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivDeleteLocation).getVisibility());
    }

    @Test
    public void backgroundTellsDayFromNight() {
        MainActivity main = startMain();
        ImageView backdrop = main.findViewById(R.id.main_content);
        int[] backgrounds = new int[2];
        // Half a world apart on the equator, one place has day while the other has night.
        for (int i = 0; i < 2; i++) {
            Location place = main.buildLocation("Equator " + i, "", 0, i * 180);
            place.setWeatherResponse(forecast(0, i * 180, 0));
            main.addLocation(place);
            // The backdrop is read right after each add, so it belongs to the place just added.
            backgrounds[i] = shadowOf(backdrop.getDrawable()).getCreatedFromResId();
        }
        assertNotEquals(backgrounds[0], backgrounds[1]);
    }

    @Test
    public void freshDataIsRedrawnAndOldDataFetched() throws Exception {
        // A forecast 30 minutes old is kept, and one 2 hours old is fetched again when the screen
        // starts.
        savedPlace("Fresh", 10, 10, 1800);
        savedPlace("Old", 20, 20, 7200);
        startMain();
        long now = System.currentTimeMillis() / 1000;
        // A reading under 60 s old can only come from a new fetch, since the seeded one was 7200 s
        // old. Fresh still being at least 1800 s old shows that it was not replaced.
        settle(() -> now - LocationUtil.getSavedLocations(app).get(1).getWeatherResponse().getCurrently().getTime() < 60);
        assertTrue(now - LocationUtil.getSavedLocations(app).get(0).getWeatherResponse().getCurrently().getTime() >= 1800);
    }

    @Test
    public void pullToRefreshFetchesAndKeepsTheAnswerAfterTheScreenCloses() throws Exception {
        // The controller is kept so the screen can be destroyed while a fetch is in flight.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Location rome = main.buildLocation("Rome", "", 41.9, 12.5);
        main.addLocation(rome);
        // Pulled before any reading has arrived: a forecast is fetched and the indicator stops.
        SwipeRefreshLayout pulled = pull(main);
        // Waiting for the indicator to stop shows that the refresh finished on its own.
        settle(() -> !pulled.isRefreshing());

        // An hour-old reading is fetched again, and the answer is saved though the screen closed meanwhile.
        rome.setWeatherResponse(forecast(41.9, 12.5, 7200));
        LocationUtil.saveLocation(rome, app);
        pull(main);
        // The screen is destroyed before the answer arrives, so an updated saved place shows the
        // result outlives the activity.
        controller.pause().stop().destroy();
        long now = System.currentTimeMillis() / 1000;
        settle(() -> now - LocationUtil.getSavedLocations(app).get(0).getWeatherResponse().getCurrently().getTime() < 60);
    }

    /** Pulls the shown page down as the user does: the indicator spins and the listener runs. */
    private static SwipeRefreshLayout pull(MainActivity main) throws Exception {
        // The refresh listener sits in the private field mListener, so it is read by reflection
        // and called directly after the indicator is switched on.
        SwipeRefreshLayout view = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.pull_to_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        view.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
        return view;
    }

    @Test
    public void failedForecastAndNoInternetShowTheirScreens() throws Exception {
        Location broken = new Location("Nowhere");
        // Latitude 95 is past the ±90 limit, so no forecast comes back and the screen shows
        // no_forecast with the pager hidden.
        broken.setLatitude(95);
        LocationUtil.saveLocation(broken, app);
        MainActivity main = startMain();
        settle(() -> text(main, R.id.tvNotFound).equals(main.getString(R.string.no_forecast)));
        assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());

        // With no active network, the no_internet message is shown as soon as the screen starts,
        // without settle.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity offline = startMain();
        assertEquals(offline.getString(R.string.no_internet), text(offline, R.id.tvNotFound));
    }

    @Test
    public void deletingRemovesTheShownPlaceButNotTheDeviceLocation() {
        MainActivity empty = startMain();
        // With no saved places there is nothing to delete, and a snackbar says so.
        empty.deleteLocation(null);
        idle();
        assertEquals(empty.getString(R.string.cannot_delete_location), snackbarText(empty));

        Location device = savedPlace("Here", 1, 1, 0);
        device.setCurrent(true);
        // Removing the place and saving it again stores it with its current flag set.
        LocationUtil.removeLocation(device, app);
        LocationUtil.saveLocation(device, app);
        savedPlace("There", 2, 2, 0);
        MainActivity main = startMain();
        // Page 0 shows the current place, which delete refuses. Page 1 holds There, and removing
        // it leaves Here alone on one page.
        main.deleteLocation(null);
        idle();
        assertEquals(main.getString(R.string.cannot_delete_location), snackbarText(main));
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        main.deleteLocation(null);
        idle();
        List<Location> left = LocationUtil.getSavedLocations(app);
        assertEquals(1, left.size());
        assertEquals("Here", left.get(0).getName());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container)).getAdapter().getCount());
    }

    @Test
    public void backPressAsksForARatingUntilRated() {
        MainActivity main = startMain();
        // The first back press opens the rating dialog, and No thanks closes the screen.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnNoThanks).performClick();
        assertTrue(main.isFinishing());

        MainActivity again = startMain();
        // No store app: the rating opens the web page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateUs).performClick();
        assertEquals(web.getData(), shadowOf(again).getNextStartedActivity().getData());
        // Rating stores isRated, so the next back press finishes at once without the dialog.
        assertTrue(PreferenceHelper.getInstance().getBoolean("isRated", false));
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void adsCountSwipesAndAddedPlacesApart() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertTrue(((AnimationDrawable) main.findViewById(R.id.ivGift).getBackground()).isRunning());
        for (int i = 0; i < 4; i++) {
            // Each call adds one to the counter in the default preferences named by its key, so
            // swipes and added places are counted separately.
            main.displayFullscreenAds("viewPagerSwipeCount");
        }
        main.displayFullscreenAds("addPlaceCount");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(4, prefs.getInt("viewPagerSwipeCount", 0));
        assertEquals(1, prefs.getInt("addPlaceCount", 0));
        main.findViewById(R.id.tvPro).performClick();
        assertEquals("ProVersion", ShadowToast.getTextOfLatestToast());
    }

    private static String snackbarText(Activity activity) {
        // Finds the Material snackbar's text view; if it is missing, no snackbar was shown.
        View text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(text);
        return ((TextView) text).getText().toString();
    }
}
