/*
 * Offers two ways to store settings: static helpers that save and load string lists as JSON in the
 * default shared preferences, and a lazily created singleton that reads and writes single values
 * in a private preferences file named "weatherForecastApp". The singleton keeps one editor for its
 * lifetime; each setter commits at once and returns the instance so calls can be chained.
 */
package com.obbenex.weatherapp.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbenex.weatherapp.WeatherApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferenceHelper {

    private static PreferenceHelper instance;
    private SharedPreferences settings;
    /**
     * Created once in the constructor and shared by all setters and clearData.
     */
    private SharedPreferences.Editor editor;

    private PreferenceHelper() {
        settings = WeatherApplication.getContext().getSharedPreferences(
                "weatherForecastApp", Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * An empty list is stored as "[]", the same value getArrayList falls back to when the key is
     * missing.
     */
    public static void saveArrayList(String key, ArrayList<String> list) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WeatherApplication.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        if(list.size() <= 0){
            json = "[]";
        }
        editor.putString(key, json);
        editor.commit();
    }

    public static ArrayList<String> getArrayList(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WeatherApplication.getContext());
        Gson gson = new Gson();
        String json = prefs.getString(key, "[]");
        // A stored empty string yields a new empty list instead of being passed to Gson.
        if(json.isEmpty()) {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<List<String>>(){}.getType();
            return gson.fromJson(json, type);
        }
    }

    /**
     * The instance is built on the first call, so WeatherApplication.getContext() must already
     * return a context by then.
     */
    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public String getString(String key, String value) {
        return settings.getString(key, value);
    }

    public PreferenceHelper setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        return this;
    }
    /**
     * Same effect as setBoolean.
     */
    public PreferenceHelper setStatus(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }

    public int getInt(String key, int value) {
        return settings.getInt(key, value);
    }

    public PreferenceHelper setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        return this;
    }

    public boolean getBoolean(String key, boolean value) {
        return settings.getBoolean(key, value);
    }

    public PreferenceHelper setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }

    public PreferenceHelper setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
        return this;
    }

    public long getLong(String key, long value) {
        return settings.getLong(key, value);
    }

    /**
     * Empties only the private file; lists saved by saveArrayList live in the default preferences
     * and stay.
     */
    public void clearData() {
        editor.clear();
        editor.commit();
    }

}
