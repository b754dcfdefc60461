/*
 * Covers the screens MainActivity opens: ManageLocations from the drawer and WeatherMoreDetails
 * from a page's hourly row. Each test takes the intent MainActivity started and builds the target
 * activity from it with Robolectric, then checks its list. Where MainActivity waits for a result,
 * the test feeds one back.
 */
package com.obbenex.weatherapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.ui.MainActivity;
import com.obbenex.weatherapp.ui.ManageLocations;
import com.obbenex.weatherapp.ui.WeatherMoreDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    @Test
    public void manageLocationsDeletesAndMainScreenReloads() {
        Location device = new Location(3, 3);
        device.setCurrent(true);
        LocationUtil.saveLocation(device, app);
        savedPlace("Lagos", 6.5, 3.4, 0);
        savedPlace("Dakar", 14.7, -17.4, 0);
        MainActivity main = startMain();
        main.findViewById(R.id.linManageLocation).performClick();
        // The drawer row starts ManageLocations for a result, and that same intent is used to
        // build it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ManageLocations manage = Robolectric.buildActivity(ManageLocations.class, intent).setup().get();
        // The list is the screen's first content child. Row 0 is the current place, labelled
        // current_location instead of a name.
        ListView list = (ListView) ((ViewGroup) manage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getCount());
        assertEquals(manage.getString(R.string.current_location), list.getItemAtPosition(0));

        // The current place cannot be removed and only gets a toast. Lagos at row 1 is removed
        // after the dialog's positive button, which moves Dakar up.
        shadowOf(list).performItemClick(0);
        assertEquals(manage.getString(R.string.cannot_delete_location), ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list.getCount());
        assertEquals("Dakar", list.getItemAtPosition(1));

        // Even a cancelled result makes MainActivity reload its places, which drops its pager to 2
        // pages.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.container)).getAdapter().getCount());
    }

    @Test
    public void moreDetailsListsTheHourlyForecastOfThePage() throws Exception {
        savedPlace("Perth", -31.95, 115.86, 0);
        MainActivity main = startMain();
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.hourlyMore).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WeatherMoreDetails details = Robolectric.buildActivity(WeatherMoreDetails.class, intent).setup().get();
        assertEquals("Perth", details.getSupportActionBar().getTitle());
        RecyclerView list = (RecyclerView) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter is set only once the hourly forecast arrives, so the test waits for it.
        settle(() -> list.getAdapter() != null);
        assertEquals(LocationUtil.getSavedLocations(app).get(0).getWeatherResponse().getHourly().getData().size(),
                list.getAdapter().getItemCount());

        // The latitude extra, under the key lattitude, is set out of range, so the fetch fails and
        // the test waits for a no_forecast toast.
        intent.putExtra("lattitude", 95.0);
        Robolectric.buildActivity(WeatherMoreDetails.class, intent).setup();
        settle(() -> details.getString(R.string.no_forecast).equals(ShadowToast.getTextOfLatestToast()));
    }
}
