/*
 * Checks the settings in MainActivity's drawer and everything they redraw: the unit and clock
 * radio buttons, the ongoing notification with its status bar temperature icon, and the links to
 * the store, feedback mail and sharing. Preferences are written straight into the default
 * SharedPreferences before startMain. A widget is created through Robolectric's widget manager.
 * The notification is found by id and inflated from its RemoteViews so its shown text can be
 * compared.
 */
package com.obbenex.weatherapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;
import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.settings.AppConstants;
import com.obbenex.weatherapp.ui.MainActivity;
import com.obbenex.weatherapp.widget.SimpleWidgetProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Looks up the posted notification by id 4398; null means none is showing.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(4398);
    }

    private String notificationText(int id) {
        // Inflates the notification's RemoteViews into a throwaway parent so its text views can be
        // read.
        View view = notification().contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void setPreference(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    @Test
    public void unitsAndTimeFormatAreStoredAndRedrawEverything() {
        Location place = savedPlace("Nairobi", -1.29, 36.82, 0);
        double celsius = place.getWeatherResponse().getCurrently().getTemperature();
        // Forecast temperatures are in Celsius, so the expected text is converted and rounded:
        // 25.0 gives 77°.
        String fahrenheit = Math.round(celsius * 9 / 5 + 32) + "°";
        setPreference("isNotificationEnabled", true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget needs a real id from the widget manager so that its place can be saved and
        // its views redrawn.
        int widgetId = widgets.createWidget(SimpleWidgetProvider.class, R.layout.new_app_widget);
        place.setWidgetId(widgetId);
        LocationUtil.saveWidgetLocation(place, app);
        MainActivity main = startMain();
        View page = main.getSupportFragmentManager().getFragments().get(0).getView();

        // Each radio click is stored at once, and the page, the notification and the widget all
        // redraw in the chosen units and clock.
        main.findViewById(R.id.radFerenhit).performClick();
        main.findViewById(R.id.radMiPerHour).performClick();
        main.findViewById(R.id.radHr24).performClick();
        idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isCelsius", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is12HrFormat", true));
        assertEquals(fahrenheit, ((TextView) page.findViewById(R.id.temp)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.wind2)).getText().toString().endsWith(" mph"));
        assertEquals(fahrenheit, notificationText(R.id.temp));
        // 24-hour times carry no AM or PM, so no capital M appears.
        assertFalse(notificationText(R.id.tvTime).contains("M"));
        assertEquals(fahrenheit, ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.temp)).getText().toString());
    }

    @Test
    public void notificationAndStatusBarIconSwitchOnAndOff() {
        Location place = savedPlace("Accra", 5.6, -0.19, 0);
        MainActivity main = startMain();
        assertNull(notification());
        // Tapping the row turns the switch on and posts the notification, which uses icon_sun
        // while the status bar option is off.
        main.findViewById(R.id.linNotification).performClick();
        assertTrue(((Switch) main.findViewById(R.id.switchNotification)).isChecked());
        assertEquals("Accra", notificationText(R.id.tvLocationName));
        assertEquals(R.drawable.icon_sun, notification().getSmallIcon().getResId());

        main.findViewById(R.id.linStatusBar).performClick();
        main.makeNotification(place);
        // With the status bar option on, the icon comes from tempDrawableList at index temperature
        // + 41, so 0 °C uses entry 41.
        int temperature = (int) Math.round(place.getWeatherResponse().getCurrently().getTemperature());
        assertEquals(AppConstants.tempDrawableList[temperature + 41], notification().getSmallIcon().getResId());

        main.findViewById(R.id.linNotification).performClick();
        assertNull(notification());
    }

    @Test
    public void statusBarIconIsClampedAtBothEnds() {
        setPreference("isNotificationEnabled", true);
        setPreference("isStatusBarNotificationEnabled", true);
        MainActivity main = startMain();
        // -60 would give index -19, and 60 °C shown as 140 °F would give 181; both must land on
        // the expected entries 0 and 171.
        int[] expected = {AppConstants.tempDrawableList[0], AppConstants.tempDrawableList[171]};
        double[] temperatures = {-60, 60};
        for (int i = 0; i < 2; i++) {
            Location location = new Location("Extreme");
            // A forecast with only a timezone and current readings is enough for makeNotification.
            location.setWeatherResponse(new Gson().fromJson("{\"timezone\":\"GMT\",\"currently\":{\"icon\":\"fog\",\"temperature\":"
                    + temperatures[i] + "}}", WeatherResponse.class));
            if (i == 1) {
                setPreference("isCelsius", false);
            }
            main.makeNotification(location);
            assertEquals(expected[i], notification().getSmallIcon().getResId());
        }
    }

    @Test
    public void drawerLinksOpenStoreMailAndShare() {
        MainActivity main = startMain();
        // Starting an intent without a resolver now throws, and only the pro app's web page is
        // registered, so that address is what opens.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.obbenex.weatherapppro");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        main.findViewById(R.id.linGoToPro).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
        // Switched off again so the mail and share starts below need no resolver.
        shadowOf(app).checkActivities(false);

        int[] rows = {R.id.linFeedbackSuggestion, R.id.linReportProblem};
        int[] subjects = {R.string.feedback_and_suggestions, R.string.report_problem};
        for (int i = 0; i < 2; i++) {
            main.findViewById(rows[i]).performClick();
            // Each row starts a chooser holding the mail intent in EXTRA_INTENT, addressed to
            // mainEmail with its own subject and a body listing the SDK version.
            Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(main.getString(R.string.mainEmail), mail.getData().getSchemeSpecificPart());
            assertEquals(main.getString(subjects[i]), mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("SDK version : "));
        }

        main.findViewById(R.id.linShareApp).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.playstore_link)));
    }
}
