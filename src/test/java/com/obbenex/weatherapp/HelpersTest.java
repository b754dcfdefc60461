/*
 * Exercises the helpers directly, without a screen: PreferenceHelper's own file and its list
 * values, LocationUtil's saved and widget place lists, and ViewUtil's rounding, unit conversion
 * and time formatting. Results are read back from SharedPreferences where possible, so the tests
 * show what is stored and not only what a helper returns.
 */
package com.obbenex.weatherapp;

import android.content.Context;
import android.preference.PreferenceManager;

import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.settings.PreferenceHelper;
import com.obbenex.weatherapp.ui.ViewUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelpersTest extends AppTest {

    private Location place(String name, double lat, double lng, int widgetId) {
        Location location = new Location(name);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setWidgetId(widgetId);
        return location;
    }

    @Test
    public void preferenceHelperKeepsItsOwnFileAndListsInTheDefaultOne() {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        helper.setString("s", "v").setInt("i", 3).setLong("l", 4L).setBoolean("b", true);
        assertEquals("v", app.getSharedPreferences("weatherForecastApp", Context.MODE_PRIVATE).getString("s", null));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("s"));

        // The list methods are static and write the default preferences, so clearData on the
        // helper's own file leaves the list with its 2 entries.
        PreferenceHelper.saveArrayList("cities", new ArrayList<>(Arrays.asList("Oslo", "Lima")));
        assertEquals(Arrays.asList("Oslo", "Lima"), PreferenceHelper.getArrayList("cities"));
        helper.clearData();
        assertEquals(0, helper.getInt("i", 0));
        assertEquals(2, PreferenceHelper.getArrayList("cities").size());

        PreferenceHelper.saveArrayList("cities", new ArrayList<String>());
        // An empty list is stored as the text [], while a missing key and an empty string both
        // read back as an empty list.
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(app).getString("cities", null));
        assertTrue(PreferenceHelper.getArrayList("missing").isEmpty());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("blank", "").commit();
        assertTrue(PreferenceHelper.getArrayList("blank").isEmpty());
    }

    @Test
    public void savedPlacesAreKeptOnceByNameAndUpdatedInPlace() {
        // Names match regardless of case, and two nameless places count as the same. So PARIS and
        // the second nameless place add nothing new, and 2 entries remain.
        LocationUtil.saveLocation(place("Paris", 48.85, 2.35, 0), app);
        LocationUtil.saveLocation(place("PARIS", 10, 10, 0), app);
        LocationUtil.saveLocation(new Location(1, 1), app);
        LocationUtil.saveLocation(new Location(2, 2), app);
        assertEquals(2, LocationUtil.getSavedLocations(app).size());

        Location update = place("paris", 48.85, 2.35, 0);
        update.setWeatherResponse(forecast(48.85, 2.35, 0));
        // Saving paris with a forecast changes entry 0 instead of appending, so the first place
        // keeps its position.
        LocationUtil.saveLocation(update, app);
        assertNotNull(LocationUtil.getSavedLocations(app).get(0).getWeatherResponse());

        // Removal also matches Paris by name, leaving only the nameless place.
        LocationUtil.removeLocation(place("Paris", 48.85, 2.35, 0), app);
        List<Location> left = LocationUtil.getSavedLocations(app);
        assertEquals(1, left.size());
        assertNull(left.get(0).getName());

        // Stored text that is not valid JSON reads back as an empty list rather than an exception.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(LocationUtil.SAVED_LOCATIONS, "{broken").commit();
        assertTrue(LocationUtil.getSavedLocations(app).isEmpty());
    }

    @Test
    public void widgetPlacesAreKeptByWidgetIdAndAllDroppedWithIt() {
        // Widget places count as the same only when both name and widget id match. The second Oslo
        // 7 adds nothing, Oslo 8 and Bergen 8 both stay, and removing widget 8 drops both of its
        // places.
        LocationUtil.saveWidgetLocation(place("Oslo", 59.9, 10.7, 7), app);
        LocationUtil.saveWidgetLocation(place("Oslo", 59.9, 10.7, 7), app);
        LocationUtil.saveWidgetLocation(place("Oslo", 59.9, 10.7, 8), app);
        LocationUtil.saveWidgetLocation(place("Bergen", 60.4, 5.3, 8), app);
        assertEquals(3, LocationUtil.getSavedWidgetLocations(app).size());
        LocationUtil.removeWidgetLocation(app, 8);
        List<Location> left = LocationUtil.getSavedWidgetLocations(app);
        assertEquals(1, left.size());
        assertEquals(7, left.get(0).getWidgetId());
    }

    @Test
    public void viewUtilConvertsRoundsAndFormats() {
        // Halves round upward as Math.round does: 2.5 gives 3 and -2.5 gives -2.
        assertEquals("3", ViewUtil.getRoundedValue(2.5));
        assertEquals("-2", ViewUtil.getRoundedValue(-2.5f));
        assertEquals("46%", ViewUtil.getPercentValue("0.456"));
        // The flag true keeps Celsius and rounds, while false converts: 21.7 × 9/5 + 32 = 71.06,
        // shown as 71. Speed works the same way: 100 km/h is 62.14 mph, shown as 62.
        assertEquals("71", ViewUtil.getCelciusFerenhitPref(21.7, false));
        assertEquals("22", ViewUtil.getCelciusFerenhitPref(21.7, true));
        assertEquals("62", ViewUtil.getKmpMphSpeed(100, false));
        assertEquals("100", ViewUtil.getKmpMphSpeed(100, true));
        assertEquals(100f, ViewUtil.convertFahrenheitToCelcius(212f), 0.001);

        long now = System.currentTimeMillis() / 1000;
        // With sunrise an hour ago and sunset an hour ahead, now is halfway through daylight, 0.5.
        // A sunrise still ahead gives a negative value.
        assertEquals(0.5f, ViewUtil.calculateSunRiseSunSetPercentage("" + (now - 3600), "" + (now + 3600), "GMT"), 0.01);
        assertTrue(ViewUtil.calculateSunRiseSunSetPercentage("" + (now + 60), "" + (now + 3600), "GMT") < 0);

        // 1700055000 is 13:30 in GMT. The String form takes epoch seconds and the long form
        // milliseconds, and GMT+01:00 moves the time to 14:30.
        assertEquals("01:30 PM", ViewUtil.getFormattedTime("1700055000", "GMT", true));
        assertEquals("14:30", ViewUtil.getFormattedTime(1700055000000L, "GMT+01:00", false));
        assertEquals("1 PM", ViewUtil.getFormattedTimeForHourlyList(1700055000000L, "GMT", true));
        try {
            // Non-numeric text throws NumberFormatException out of getRoundedValue; reaching the
            // next line fails the test.
            ViewUtil.getRoundedValue("n/a");
            throw new AssertionError("non-numeric text was rounded");
        } catch (NumberFormatException expected) {
        }
    }
}
