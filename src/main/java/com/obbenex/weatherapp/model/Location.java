/*
 * A plain holder for a saved place: name, address text, coordinates, the last forecast, the widget
 * id it belongs to and whether it is the device's own location. equals and hashCode use the same
 * three fields, so instances work as hash keys. Changing latitude, longitude or widgetId on an
 * instance that is already stored as a key changes its hash.
 */
package com.obbenex.weatherapp.model;

import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

/**
 * A saved place, stored as Gson JSON by LocationUtil. Two places are equal when they share
 * coordinates and widget id; names and weather data do not count.
 */
public class Location {
    private String name;
    private String addressLoc;
    private double latitude;
    private double longitude;
    private WeatherResponse weatherResponse;
    /**
     * Zero unless it is assigned; two entries with the same coordinates count as different places
     * when their widget ids differ.
     */
    private int widgetId;
    /**
     * Marks the device location entry; ManageLocations refuses to delete an entry with this flag
     * set.
     */
    private boolean current;

    public Location(String name) {
        this.name = name;
    }

    /**
     * The name stays null until a geocoder lookup sets it.
     */
    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressLoc() {
        return addressLoc;
    }

    public void setAddressLoc(String addressLoc) {
        this.addressLoc = addressLoc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public WeatherResponse getWeatherResponse() {
        return weatherResponse;
    }

    public void setWeatherResponse(WeatherResponse weatherResponse) {
        this.weatherResponse = weatherResponse;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Location)) {
            return false;
        }
        Location other = (Location) o;
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which matches
        // Double.hashCode below.
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0
                && widgetId == other.widgetId;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiply-by-31 scheme, so equal places
        // always get equal hashes.
        return (Double.hashCode(latitude) * 31 + Double.hashCode(longitude)) * 31 + widgetId;
    }
}
