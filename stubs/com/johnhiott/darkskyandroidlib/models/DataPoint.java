// Stand-in for the Dark Sky Android client's model (not served by any registry here): one reading.
// Times are epoch seconds; the values that the app parses itself are kept as text.
package com.johnhiott.darkskyandroidlib.models;

/**
 * Only Gson's reflection can fill these fields: with no setters or constructor, a point made with
 * new keeps zero in every number and null in every text field.
 */
public class DataPoint {
    private long time;
    private String summary;
    private String icon;
    private String sunriseTime;
    private String sunsetTime;
    private String precipIntensity;
    private String precipProbability;
    private String precipType;
    private double temperature;
    private double temperatureMin;
    private double temperatureMax;
    private double apparentTemperature;
    private String dewPoint;
    private String humidity;
    private String windSpeed;
    private double pressure;
    private String visibility;

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public String getSunriseTime() {
        return sunriseTime;
    }

    public String getSunsetTime() {
        return sunsetTime;
    }

    public String getPrecipIntensity() {
        return precipIntensity;
    }

    public String getPrecipProbability() {
        return precipProbability;
    }

    public String getPrecipType() {
        return precipType;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public double getApparentTemperature() {
        return apparentTemperature;
    }

    public String getDewPoint() {
        return dewPoint;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public double getPressure() {
        return pressure;
    }

    public String getVisibility() {
        return visibility;
    }
}
