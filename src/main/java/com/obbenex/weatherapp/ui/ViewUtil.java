/*
 * Static helpers that turn raw forecast values into display strings: rounding, percentages,
 * Celsius-to-Fahrenheit and km/h-to-mph conversion, and date and time formatting in a named time
 * zone. String inputs are parsed inside the helpers, and epoch-second strings are scaled to
 * milliseconds before formatting. The unit helpers take Celsius and km/h and convert only when the
 * other unit is requested.
 */
package com.obbenex.weatherapp.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ViewUtil {


    /**
     * Math.round rounds halves upward: 2.5 gives "3" and -2.5 gives "-2".
     */
    public static String getRoundedValue(double value) {
        return String.valueOf(Math.round(value));
    }

    public static String getRoundedValue(float value) {
        return String.valueOf(Math.round(value));
    }

    /**
     * Parses the string and rounds it, so "1013.6" gives "1014".
     */
    public static String getRoundedValue(String value) {
        return getRoundedValue(Double.valueOf(value));
    }

    /**
     * Treats the value as a fraction, so "0.53" gives "53%".
     */
    public static String getPercentValue(String value) {
        return Math.round(Double.parseDouble(value) * 100) + "%";
    }


    /**
     * Both times are epoch-second strings. The result is elapsed daylight divided by day length:
     * sunrise at 6:00, sunset at 18:00 and now at 15:00 give 9/12 = 0.75. It is negative before
     * sunrise and above 1 after sunset.
     */
    public static float calculateSunRiseSunSetPercentage(String sunRise, String sunSet, String timeZone) {

        long sunRiseLong = Long.parseLong(sunRise);
        long sunSetLong = Long.parseLong(sunSet);

        Calendar calendarSunRise = Calendar.getInstance();
        calendarSunRise.setTimeInMillis(sunRiseLong * 1000);

        Calendar calendarSunset = Calendar.getInstance();
        calendarSunset.setTimeInMillis(sunSetLong * 1000);

        Calendar currentCalendar = Calendar.getInstance();

        long dayLength = calendarSunset.getTimeInMillis() - calendarSunRise.getTimeInMillis();
        long untilNow = currentCalendar.getTimeInMillis() - calendarSunRise.getTimeInMillis();
        return (float) (1.0 * untilNow / dayLength);
    }

    public static String getFormattedTime(String dateStr, String timeZone, boolean is12Hour) {
        // The string holds epoch seconds, hence the factor of 1000.
        return getFormattedTime(Long.parseLong(dateStr) * 1000, timeZone, is12Hour);
    }

    public static String getFormattedTime(long timeInMillis, String timeZone, boolean is12Hour) {
        // Gives, for example, "07:05 PM" with the 12-hour pattern or "19:05" with the 24-hour one;
        // the zone id sets which local clock is shown.
        DateFormat simple = new SimpleDateFormat(is12Hour ? "hh:mm a" : "HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        simple.setTimeZone(TimeZone.getTimeZone(timeZone));
        return simple.format(calendar.getTime());
    }

    // "h a" - 12 h ; "HH:mm" - 24 h
    public static String getFormattedTimeForHourlyList(long timeInMillis, String timeZone, boolean is12Hour) {
        DateFormat simple = new SimpleDateFormat(is12Hour ? "h a" : "HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        simple.setTimeZone(TimeZone.getTimeZone(timeZone));
        return simple.format(calendar.getTime());
    }

    /**
     * Uses the device's default time zone and locale, unlike the zone-aware helpers around it.
     */
    public static String getDayOfWeek(long timeInMillis) {
        DateFormat simple = new SimpleDateFormat("EEE");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return simple.format(calendar.getTime());
    }

    public static String getLocalFormattedDate1224(long timeInMillis, String timeZone, boolean is12Hour) {
        // The locale is passed explicitly, so day and month names follow the device language while
        // the clock follows the given zone.
        DateFormat simple = new SimpleDateFormat(is12Hour ? "E, dd MMM yyyy hh:mm a" : "E, dd MMM yyyy HH:mm", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        simple.setTimeZone(TimeZone.getTimeZone(timeZone));
        return simple.format(calendar.getTime());
    }

    public static String getLocalFormattedDateHourly(long timeInMillis, String timeZone) {
        DateFormat simple = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        simple.setTimeZone(TimeZone.getTimeZone(timeZone));
        return simple.format(calendar.getTime());
    }

    public static String getLocalFormattedDayDate(long timeInMillis, String timeZone) {
        DateFormat simple = new SimpleDateFormat("E, dd MMM yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        simple.setTimeZone(TimeZone.getTimeZone(timeZone));
        return simple.format(calendar.getTime());
    }

    /**
     * Takes km/h: 10 gives "10", or gives "6" for mph (6.214 rounded).
     */
    public static String getKmpMphSpeed(double value, boolean isKmPerHour) {
        if (isKmPerHour) {
            return getRoundedValue(value);
        } else {
            return getRoundedValue(convertKmpToMphSpeed(value));
        }
    }

    public static String getCelciusFerenhitPref(double value, boolean isCelcius) {
        if (isCelcius) {
            return getRoundedValue(value);
        } else {
            return getRoundedValue(convertCelciusToFahrenheit(value));
        }
    }


    /**
     * 20 gives 68.0.
     */
    public static double convertCelciusToFahrenheit(double celsius) {
        return celsius * 9.0 / 5.0 + 32.0;
    }

    /**
     * 68 gives 20.0; the arithmetic is done in float.
     */
    public static float convertFahrenheitToCelcius(float fahrenheit) {
        return ((fahrenheit - 32) * 5) / 9;
    }

    private static double convertKmpToMphSpeed(double kmph) {

        // Uses 0.6214 mph per km/h.
        return kmph * 0.6214;
    }


}
