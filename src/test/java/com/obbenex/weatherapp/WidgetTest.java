/*
 * Checks the home-screen widget from start to end with Robolectric's widget manager. Picking a
 * saved place in the configure list binds it to the widget id, and the drawn views then show its
 * name and rounded temperature. Tapping the widget opens the splash screen, refreshing redraws it,
 * and deleting it forgets the place. A later update keeps the widget's own forecast.
 */
package com.obbenex.weatherapp;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.ui.SplashActivity;
import com.obbenex.weatherapp.widget.SimpleWidgetConfigureActivity;
import com.obbenex.weatherapp.widget.SimpleWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTest {

    @Test
    public void placedWidgetShowsThePickedPlaceRefreshesAndForgetsItWhenDeleted() {
        savedPlace("Tokyo", 35.68, 139.69, 0);
        // The assertions below expect position 1 of the configure list to be Seoul, the second
        // saved place.
        savedPlace("Seoul", 37.57, 126.98, 0);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SimpleWidgetProvider.class, R.layout.new_app_widget);

        Activity configure = Robolectric.buildActivity(SimpleWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // Takes the first child of the content frame as the list, so a layout that wraps the list
        // breaks the cast.
        ListView list = (ListView) ((ViewGroup) configure.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        // The widget host needs RESULT_OK with the same widget id, or it drops the widget.
        assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        Location widgetPlace = LocationUtil.getSavedWidgetLocations(app).get(0);
        assertEquals(id, widgetPlace.getWidgetId());

        View view = widgets.getViewFor(id);
        assertEquals("Seoul", ((TextView) view.findViewById(R.id.location)).getText().toString());
        // The expected text comes from the forecast saved with the widget place, rounded to whole
        // degrees, so it follows whatever the server sent.
        String temperature = Math.round(LocationUtil.getSavedWidgetLocations(app).get(0).getWeatherResponse()
                .getCurrently().getTemperature()) + "°";
        assertEquals(temperature, ((TextView) view.findViewById(R.id.temp)).getText().toString());

        view.findViewById(R.id.linWidget).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ((TextView) view.findViewById(R.id.temp)).setText("");
        view.findViewById(R.id.ivActionRefreshButton).performClick();
        idle();
        assertEquals(temperature, ((TextView) widgets.getViewFor(id).findViewById(R.id.temp)).getText().toString());

        // A widget not configured yet draws nothing, not the last widget's place.
        int other = widgets.createWidget(SimpleWidgetProvider.class, R.layout.new_app_widget);
        assertEquals(app.getString(R.string.app_name),
                ((TextView) widgets.getViewFor(other).findViewById(R.id.location)).getText().toString());

        // Deletion arrives as a broadcast, so its effect on the saved places is read only after
        // the looper idles.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, SimpleWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
        assertTrue(LocationUtil.getSavedWidgetLocations(app).isEmpty());

        // A main place of the same name without a forecast yet leaves the widget's own forecast in place.
        Location osaka = new Location("Osaka");
        // The widget place carries its own forecast while the main list gets a same-named place
        // with none, so the update must not copy the empty forecast over it.
        osaka.setWeatherResponse(forecast(34.69, 135.5, 0));
        osaka.setWidgetId(other);
        LocationUtil.saveWidgetLocation(osaka, app);
        LocationUtil.saveLocation(new Location("Osaka"), app);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, SimpleWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{other}));
        idle();
        assertEquals(Math.round(osaka.getWeatherResponse().getCurrently().getTemperature()) + "°",
                ((TextView) widgets.getViewFor(other).findViewById(R.id.temp)).getText().toString());
    }
}
