// Stand-in for the Dark Sky Android client's model (not served by any registry here): the forecast
// server's JSON, read by Gson under its field names.
package com.johnhiott.darkskyandroidlib.models;

public class WeatherResponse {
    private String timezone;
    private DataPoint currently;
    private DataBlock hourly;
    private DataBlock daily;

    public String getTimezone() {
        return timezone;
    }

    public DataPoint getCurrently() {
        return currently;
    }

    public DataBlock getHourly() {
        return hourly;
    }

    public DataBlock getDaily() {
        return daily;
    }
}
