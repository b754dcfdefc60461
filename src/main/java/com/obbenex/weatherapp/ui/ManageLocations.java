/*
 * Shows a plain list of the saved place names read from LocationUtil. A tap asks for confirmation,
 * removes the place and then reloads the whole list from storage. mLocations and the adapter's
 * rows are filled in the same order, so a tapped position indexes both. An entry flagged as
 * current only gets a short message.
 */
package com.obbenex.weatherapp.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obbenex.weatherapp.R;
import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved places; a tap asks to delete one. The device location can't be deleted.
 * MainActivity reloads on return when the count changed.
 */
public class ManageLocations extends AppCompatActivity {

    /**
     * Replaced wholesale on each load, and kept parallel to the adapter's rows.
     */
    private List<Location> mLocations = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.manage_locations);
        ListView listView = new ListView(this);
        setContentView(listView);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        // The position lines up with mLocations because loadLocations adds the rows in the list's
        // own order.
        listView.setOnItemClickListener((parent, view, position, id) -> deleteLocation(mLocations.get(position)));
        loadLocations();
    }

    private void loadLocations() {
        mLocations = LocationUtil.getSavedLocations(this);
        mAdapter.clear();
        for (Location location : mLocations) {
            // A place whose name is still null, such as a device location before geocoding, is
            // shown with the current-location label.
            mAdapter.add(location.getName() == null ? getString(R.string.current_location) : location.getName());
        }
    }

    private void deleteLocation(final Location location) {
        if (location.isCurrent()) {
            Toast.makeText(this, R.string.cannot_delete_location, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_location, location.getName()))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Reloading from storage afterwards keeps mLocations and the rows parallel
                    // after the removal.
                    LocationUtil.removeLocation(location, ManageLocations.this);
                    loadLocations();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
