/*
 * Persists two lists of Location objects as Gson JSON strings in the default shared preferences,
 * one under SAVED_LOCATIONS and one under the widget key. Every writer reads the current list
 * through its matching getter, changes it in memory, and writes the whole list back with a
 * synchronous commit, so each change is a full read-modify-write. Unreadable stored JSON makes a
 * getter return an empty list, and the next write then replaces it.
 */
package com.obbenex.weatherapp.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbenex.weatherapp.model.Location;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LocationUtil {
    public static final String SAVED_LOCATIONS = "savedLocations";
    /**
     * Key of the widget list, kept apart from SAVED_LOCATIONS in the same preferences file.
     */
    private static final String SAVED_WIDGET_LOCATIONS = "savedWidgetLocations";

    /**
     * Returns the stored list, or an empty list when the key is missing (the default is the JSON
     * of an empty list, "[]") or when parsing throws any exception.
     */
    public static ArrayList<Location> getSavedLocations(Context context) {
        ArrayList<Location> locations;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Location
        // objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<Location>>() {
        }.getType();
        try {
            locations =
                    gson.fromJson(prefs.getString(SAVED_LOCATIONS, gson.toJson(new ArrayList<Location>(), type)), type);
        } catch (Exception e) {
            locations = new ArrayList<Location>();
        }
        return locations;
    }

    public static final void saveLocation(Location location, Context context) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Location>>() {
        }.getType();
        ArrayList<Location> locations = getSavedLocations(context);
        // When an equal entry exists, the weather response is copied to the first entry whose name
        // matches ignoring case; entries with a null name are skipped, so if no name matches
        // nothing changes but the list is still rewritten.
        if (locations.contains(location)) {
            for (Location l : locations) {
                String storedName = l.getName();
                String name = location.getName();
                if (storedName != null && name != null && storedName.equalsIgnoreCase(name)) {
                    l.setWeatherResponse(location.getWeatherResponse());
                    break;
                }
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(SAVED_LOCATIONS, gson.toJson(locations, type));
            editor.commit();
        } else {
            // A new location is dropped when a stored name equals its name ignoring case, or when
            // both names are null; for example a stored "Paris" blocks a new "paris" that is not
            // equal to it.
            boolean nameTaken = false;
            for (Location l : locations) {
                String storedName = l.getName();
                String name = location.getName();
                if ((storedName == null && name == null) || ((storedName != null && name != null) && storedName.equalsIgnoreCase(name))) {
                    nameTaken = true;
                    break;
                }
            }
            if (!nameTaken)
                locations.add(location);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(SAVED_LOCATIONS, gson.toJson(locations, type));
            editor.commit();
        }
    }

    public static final void removeLocation(Location location, Context context) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Location>>() {
        }.getType();
        ArrayList<Location> locations = getSavedLocations(context);
        // Removes only the first entry equal to the given location; if none is equal the unchanged
        // list is rewritten.
        locations.remove(location);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SAVED_LOCATIONS, gson.toJson(locations, type));
        editor.commit();
    }

    public static ArrayList<Location> getSavedWidgetLocations(Context context) {
        ArrayList<Location> locations;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Gson gson = new Gson();

        Type type = new TypeToken<ArrayList<Location>>() {
        }.getType();
        try {
            locations =
                    gson.fromJson(prefs.getString(SAVED_WIDGET_LOCATIONS, gson.toJson(new ArrayList<Location>(), type)), type);
        } catch (Exception e) {
            locations = new ArrayList<Location>();
        }
        return locations;
    }

    /**
     * Works like saveLocation on the widget list, except that a location not equal to a stored one
     * is always appended, even when its name is already present.
     */
    public static final void saveWidgetLocation(Location location, Context context) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Location>>() {
        }.getType();
        ArrayList<Location> locations = getSavedWidgetLocations(context);
        if (locations.contains(location)) {
            for (Location l : locations) {
                String storedName = l.getName();
                String name = location.getName();
                if (storedName != null && name != null && storedName.equalsIgnoreCase(name)) {
                    l.setWeatherResponse(location.getWeatherResponse());
                    break;
                }
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(SAVED_WIDGET_LOCATIONS, gson.toJson(locations, type));
            editor.commit();
        } else {
            locations.add(location);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(SAVED_WIDGET_LOCATIONS, gson.toJson(locations, type));
            editor.commit();
        }
    }

    public static final void removeWidgetLocation(Context context, int id) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Location>>() {
        }.getType();
        ArrayList<Location> locations = getSavedWidgetLocations(context);

        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getWidgetId() == id) {
                // Decrementing i after a removal re-checks the element shifted into slot i; with
                // widget ids [5, 5, 7] and id 5, both 5 entries go and 7 stays.
                locations.remove(i--);
            }
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(SAVED_WIDGET_LOCATIONS, gson.toJson(locations, type));
        editor.commit();
    }
}
