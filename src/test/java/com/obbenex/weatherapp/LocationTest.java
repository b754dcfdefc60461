/*
 * Checks the ways a place reaches MainActivity: a device location built with buildLocation and
 * flagged current, the permission and Play services failures, and a pick returned from the search
 * screen. In each case settle waits until the forecast the app fetches has been saved.
 */
package com.obbenex.weatherapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTest {

    @Test
    public void deviceLocationIsGeocodedAndAddedFirst() throws Exception {
        savedPlace("Rome", 41.9, 12.5, 0);
        MainActivity main = startMain();
        // The host has no geocoder data: start from the geocoded place as buildLocation makes it.
        Location device = main.buildLocation("Turin", "Turin, Piedmont, Italy", 45.07, 7.69);
        device.setCurrent(true);
        // The current place is stored after Rome, at index 1, yet it is shown on page 0, so
        // display order puts it first.
        main.addLocation(device);
        assertEquals("Turin", LocationUtil.getSavedLocations(app).get(1).getName());
        assertEquals("Turin", ((ViewPager) main.findViewById(R.id.container)).getAdapter().getPageTitle(0));
        // Only the forecast needs settle; the saved place and the page title exist straight after
        // addLocation.
        settle(() -> LocationUtil.getSavedLocations(app).get(1).getWeatherResponse() != null);
    }

    @Test
    public void locationPermissionAndPlayServicesFailuresShowTheirMessages() {
        MainActivity asked = startMain();
        assertNotNull(shadowOf(asked).getLastRequestedPermission());
        // Answers the permission request made on start with a denial, under request code 4397.
        asked.onRequestPermissionsResult(4397, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(asked.getString(R.string.permission_location_denied), text(asked, R.id.tvNotFound));

        // With the permission, the host's missing Play services fail the connection.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity granted = startMain();
        assertEquals(granted.getString(R.string.no_device_location), text(granted, R.id.tvNotFound));
    }

    @Test
    public void pickedPlaceIsSavedFetchedAndShownOnce() throws Exception {
        MainActivity main = startMain();
        // The second round repeats the same pick, which must not add a second saved entry.
        for (int i = 0; i < 2; i++) {
            main.addLocation((View) null);
            Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
            // The search result travels as name, address, latitude and longitude extras.
            shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("name", "Cairo")
                    .putExtra("address", "Cairo, Egypt").putExtra("latitude", 30.04).putExtra("longitude", 31.24));
        }
        assertEquals(1, LocationUtil.getSavedLocations(app).size());
        assertEquals("Cairo", text(main, R.id.tvToolbarTitle));
        settle(() -> LocationUtil.getSavedLocations(app).get(0).getWeatherResponse() != null);
        // A timezone two hours ahead of GMT shows the forecast was fetched for Cairo's
        // coordinates.
        assertTrue(LocationUtil.getSavedLocations(app).get(0).getWeatherResponse().getTimezone().startsWith("GMT+02"));
    }
}
