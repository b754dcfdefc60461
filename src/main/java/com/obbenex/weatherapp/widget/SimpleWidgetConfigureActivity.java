/*
 * Lists the saved places by name. On a tap it stamps the chosen place with the widget id, saves it
 * through LocationUtil, draws the widget once and returns RESULT_OK with the id. The result is set
 * to canceled first, so leaving by Back or arriving with an invalid id removes the widget.
 */
package com.obbenex.weatherapp.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbenex.weatherapp.R;
import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by the home screen when a widget is placed: the saved place that the user picks is
 * stored under the widget's id and the widget is drawn. Leaving without a pick cancels the widget.
 */
public class SimpleWidgetConfigureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so any early exit reports a cancel to the home screen.
        setResult(RESULT_CANCELED);
        final int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        // With no widget id in the intent there is nothing to configure.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        setTitle(R.string.choose_widget_location);
        final List<Location> locations = LocationUtil.getSavedLocations(this);
        List<String> names = new ArrayList<>();
        for (Location location : locations) {
            names.add(location.getName() == null ? getString(R.string.current_location) : location.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Location location = locations.get(position);
            // The id is part of Location equality and hash, so the saved widget entry stays
            // distinct from the same place saved without a widget.
            location.setWidgetId(appWidgetId);
            LocationUtil.saveWidgetLocation(location, this);
            // The first draw happens here because the home screen sends no update for a widget
            // while it is being configured.
            SimpleWidgetProvider.updateAppWidget(this, AppWidgetManager.getInstance(this), appWidgetId);
            // The result intent must carry the widget id for the home screen to keep the widget.
            setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
            finish();
        });
        setContentView(listView);
    }
}
