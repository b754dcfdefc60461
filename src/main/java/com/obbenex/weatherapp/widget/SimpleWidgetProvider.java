/*
 * Keeps each home-screen weather widget showing current conditions and today's range for the
 * location saved for that widget id. An update looks up the saved widget location by id, then
 * redraws from the cached forecast if it is under an hour old, or fetches a new one and saves it
 * first. The chosen location travels to the drawing step through the shared static field, so the
 * lookup or fetch must set it before the view is built. Drawing also copies any newer forecast
 * held for the same place name in the main saved locations, and it wires a refresh button that
 * sends an update broadcast back to this provider. Deleting a widget drops its saved location.
 */
package com.obbenex.weatherapp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obbenex.weatherapp.R;
import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.network.NetworkUtil;
import com.obbenex.weatherapp.settings.AppConstants;
import com.obbenex.weatherapp.ui.SplashActivity;
import com.obbenex.weatherapp.ui.ViewUtil;
import com.johnhiott.darkskyandroidlib.models.DataBlock;
import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

/**
 * Implementation of App Widget functionality.
 */
public class SimpleWidgetProvider extends AppWidgetProvider {

    /**
     * Shared by every widget this class updates: written by updateNewWidgetData and the fetch
     * callback, and read by buildWidgetAndDisplay, so whichever widget wrote it last decides what
     * the next draw shows.
     */
    static Location mLocation;
    /**
     * Logs at error level under the tag "MyAppWidget", so these messages show up even with verbose
     * logging filtered out.
     */
    public static void printLog(String msg) {
        Log.e("MyAppWidget", msg);
    }

    /**
     * Does nothing beyond delegating to updateNewWidgetData for the one widget id.
     */
    static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId) {
        updateNewWidgetData(context, appWidgetManager, appWidgetId);
    }

    private static void updateNewWidgetData(Context context,
                                            AppWidgetManager appWidgetManager,
                                            int appWidgetId){
        ArrayList<Location> widgetLocation = LocationUtil.getSavedWidgetLocations
                (context);
        // Reset first so that, when no saved entry has this widget id, a location left over from
        // an earlier widget is not reused; in that case the method draws and fetches nothing.
        mLocation = null;
        for(int i= 0; i< widgetLocation.size(); i++){
            if(widgetLocation.get(i).getWidgetId() == appWidgetId){
                mLocation = widgetLocation.get(i);
                break;
            }
        }

        if(mLocation != null && mLocation.getWeatherResponse() != null
                && mLocation.getWeatherResponse().getCurrently() != null){
            // The timestamp is multiplied by 1000 because it is in seconds, while the calendar
            // time it is compared with is in milliseconds.
            long oldDataTime = mLocation.getWeatherResponse().getCurrently().getTime()*1000L;
            long diff = Calendar.getInstance().getTimeInMillis() - oldDataTime;
            long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);

            printLog(diffSeconds + " Seconds, " + diffMinutes + " " +
                    "Minutes, " + diffHours + " Hours");

            // toHours truncates the difference, so data 45 minutes old (2,700,000 ms) gives 0 and
            // is redrawn from the cache. Data 90 minutes old gives 1 and triggers a fetch. A
            // timestamp later than the device clock gives a negative difference and also counts as
            // fresh.
            if(diffHours < 1){
                Log.e("APICallDiff", "Display old Data");
                buildWidgetAndDisplay(context, appWidgetManager, appWidgetId);
            } else {
                printLog("Display new Api Data");
                getLatestWeatherData(mLocation, context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * The fetch is asynchronous, so this returns at once and the widget is drawn only from the
     * callback. On error the widget keeps whatever it last showed, and only a toast reports the
     * failure.
     */
    private static void getLatestWeatherData(final Location location,
                                             final Context context,
                                             final AppWidgetManager appWidgetManager,
                                             final int appWidgetId){
        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse weatherResponse) {
                printLog("Update widget Id : " + appWidgetId + " " +
                        "with " +
                        "location : " + location.getName());
                // The response is set before saving so the stored widget location carries the new
                // forecast and the next update within the hour can reuse it.
                location.setWeatherResponse(weatherResponse);
                LocationUtil.saveWidgetLocation(location, context);
                // The shared location may have been replaced by another widget meanwhile
                mLocation = location;
                buildWidgetAndDisplay(context, appWidgetManager,
                        appWidgetId);
            }

            @Override
            public void onError(RetrofitError error) {
                Toast.makeText(context, context.getString(R.string.no_forecast), Toast
                        .LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds from the shared mLocation rather than from a parameter, so callers must set that
     * field to this widget's location first.
     */
    private static void buildWidgetAndDisplay(final Context context, final AppWidgetManager appWidgetManager,
                                              final int appWidgetId){
        // Construct the RemoteViews object

        RemoteViews views = buildRemoteView(context, mLocation);

        if (views != null) {
            // The refresh button sends the standard update action to this provider for just this
            // widget id, which arrives in onUpdate. Within an hour of the last data it only
            // redraws from the cache instead of fetching.
            Intent intent = new Intent(context, SimpleWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});

            // Using the widget id as the request code keeps one PendingIntent per widget. Without
            // it, intents differing only in extras would collapse into one, and
            // FLAG_UPDATE_CURRENT would then overwrite the ids of the other widgets.
            views.setOnClickPendingIntent(R.id.ivActionRefreshButton,
                    PendingIntent.getBroadcast(context, appWidgetId, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT));

            // Tapping the rest of the widget opens the splash screen, with the widget id passed as
            // an extra.
            views.setOnClickPendingIntent(R.id.linWidget,
                    getOpenAppPendingIntent(context, appWidgetId));

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * The per-widget request code again stops one widget's open-app intent from replacing
     * another's extra.
     */
    private static PendingIntent getOpenAppPendingIntent(final Context context, int appWidgetId) {
        Intent openAppIntent = new Intent(context, SplashActivity.class);
        openAppIntent.putExtra("appWidgetId", appWidgetId);
        return PendingIntent.getActivity(context, appWidgetId,
                openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static RemoteViews buildRemoteView(final Context context,
                                               final Location location){

        // A response held in the main saved locations overrides the widget's copy and is persisted
        // again; a main entry with no response yet leaves the widget's copy alone. Names match
        // case-insensitively, and if several entries match, the last one wins.
        List<Location> mainLocationData = LocationUtil.getSavedLocations(context);
        for(int i = 0;i < mainLocationData.size(); i++){
            if(mainLocationData.get(i).getName() != null && mainLocationData.get(i).getWeatherResponse() != null){
                if(mainLocationData.get(i).getName().equalsIgnoreCase( location.getName())){
                    location.setWeatherResponse(mainLocationData.get(i).getWeatherResponse());
                    LocationUtil.saveWidgetLocation(location, context);
                }
            }
        }

        // Always returns a view. When the location or its response is missing, no fields are set
        // and the layout shows its own defaults.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.new_app_widget);

        if(location != null && location.getWeatherResponse() != null){
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // When the user has never set these preferences, Celsius and 12-hour time are used.
            boolean isCelsius = pref.getBoolean("isCelsius", true);
            boolean isTwelveHourPref = pref.getBoolean("is12HrFormat", true);
            DataPoint currentWeather = location.getWeatherResponse().getCurrently();
            String timeZone = location.getWeatherResponse().getTimezone();

            views.setTextViewText(R.id.location, location.getName());
            // The date and time come from the device clock at draw time, not from the forecast's
            // timestamp, and are formatted in the location's own time zone.
            views.setTextViewText(R.id.date,
                    ViewUtil.getLocalFormattedDayDate(Calendar.getInstance()
                            .getTimeInMillis(), timeZone));

            // Setting Time
            views.setTextViewText(R.id.time,
                    ViewUtil.getFormattedTime(Calendar.getInstance()
                            .getTimeInMillis(), timeZone, isTwelveHourPref));
            // The number and its unit are set separately: the temperature text ends in the shared
            // unit symbol, while tempUnit shows the Celsius or Fahrenheit letter.
            views.setTextViewText(R.id.temp, ViewUtil.getCelciusFerenhitPref
                    (currentWeather.getTemperature(), isCelsius)
                    + AppConstants.TEMPERATURE_UNIT);
            views.setTextViewText(R.id.tempUnit, isCelsius? AppConstants
                    .TEMPERATURE_UNIT_C :
                    AppConstants.TEMPERATURE_UNIT_F);
            views.setTextViewText(R.id.summary, currentWeather.getSummary());

            // Keys must match the forecast's icon string exactly. Sleet reuses the hail icon here
            // but gets its own background below.
            Map<String, Integer> map = new HashMap<>();
            map.put("fog", R.drawable.icon_fog);
            map.put("hail", R.drawable.icon_hail);
            map.put("rain", R.drawable.icon_rain);
            map.put("snow", R.drawable.icon_snow);
            map.put("wind", R.drawable.icon_wind);
            map.put("sleet", R.drawable.icon_hail);
            map.put("cloudy", R.drawable.icon_cloud);
            map.put("clear-day", R.drawable.icon_sun);
            map.put("tornado", R.drawable.icon_tornado);
            map.put("clear-night", R.drawable.icon_moon);
            map.put("thunderstorm", R.drawable.icon_thunderstorm);
            map.put("partly-cloudy-day", R.drawable.icon_cloud_sun);
            map.put("partly-cloudy-night", R.drawable.icon_cloud_moon);

            views.setImageViewResource(R.id.image, map.get(currentWeather.getIcon()));

            Map<String, Integer> mapBackGround = new HashMap<>();
            mapBackGround.put("fog", R.drawable.widget_bg_fog);
            mapBackGround.put("rain", R.drawable.widget_bg_rain);
            mapBackGround.put("snow", R.drawable.widget_bg_snow);
            mapBackGround.put("wind", R.drawable.widget_bg_wind);
            mapBackGround.put("hail", R.drawable.widget_bg_hail);
            mapBackGround.put("sleet", R.drawable.widget_bg_sleet);
            mapBackGround.put("cloudy", R.drawable.widget_bg_cloudy);
            mapBackGround.put("tornado", R.drawable.widget_bg_tornado);
            mapBackGround.put("clear-day", R.drawable.widget_bg_clear_day);
            mapBackGround.put("clear-night", R.drawable.widget_bg_clear_night);
            mapBackGround.put("thunderstorm", R.drawable.widget_bg_thunderstorm);
            mapBackGround.put("partly-cloudy-day", R.drawable.widget_bg_partly_cloudy_day);
            mapBackGround.put("partly-cloudy-night", R.drawable.widget_bg_partly_cloudy_night);

            views.setImageViewResource(R.id.ivWidgetBG, mapBackGround.get(currentWeather.getIcon()));

            DataBlock daily = location.getWeatherResponse().getDaily();

            // The first daily entry is treated as today. Min and max stay at the layout defaults
            // when the forecast has no daily block or an empty one.
            if (daily != null && daily.getData().size() > 0) {

                //Today's forecast
                DataPoint todayForecast = daily.getData().get(0);

                //Setting today's min temperature
                views.setTextViewText(R.id.min_temp, ViewUtil.getCelciusFerenhitPref
                        (todayForecast.getTemperatureMin(), isCelsius)
                        + AppConstants.TEMPERATURE_UNIT);

                //Setting today's max temperature
                views.setTextViewText(R.id.max_temp, ViewUtil.getCelciusFerenhitPref
                        (todayForecast.getTemperatureMax(), isCelsius)
                        + AppConstants.TEMPERATURE_UNIT);
            }
        }
        return views;
    }

    /**
     * Called by the framework and by the refresh broadcast. Each id goes through the same
     * lookup-then-cache-or-fetch path, one after another, all through the shared static location.
     */
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            updateNewWidgetData(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the saved location associated with it.
        for (int appWidgetId : appWidgetIds) {
            // Removal is keyed by widget id, the same key updateNewWidgetData matches saved
            // locations on.
            LocationUtil.removeWidgetLocation(context, appWidgetId);
        }
    }

}
