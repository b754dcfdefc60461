/*
 * Shows one saved location's forecast: current conditions, an hourly list and temperature line
 * chart, a sunrise-to-sunset arc, and a daily list and chart, all drawn from the WeatherResponse
 * held on the Location. populateData is the single drawing path. It runs when the activity is
 * created, after a pull-to-refresh finds data under an hour old, after a fresh API response
 * arrives while the view exists, and on each "refreshData" broadcast received while the page is
 * resumed. requestWeather chooses between redrawing the cached response and calling the network,
 * and callWeatherApi stores and persists what comes back. Units and clock format are read from
 * default shared preferences on every draw.
 */
package com.obbenex.weatherapp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbenex.weatherapp.R;
import com.obbenex.weatherapp.custom.SunRiseSetView;
import com.obbenex.weatherapp.custom.WindView;
import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.network.NetworkUtil;
import com.obbenex.weatherapp.settings.AppConstants;
import com.obbenex.weatherapp.ui.adapter.DailyAdapter;
import com.obbenex.weatherapp.ui.adapter.DailyChartAdapter;
import com.obbenex.weatherapp.ui.adapter.HourlyAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.johnhiott.darkskyandroidlib.models.DataBlock;
import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

public class LocationFragment extends BaseFragment {

    ProgressBar progressBar;
    ImageView image;
    /**
     * Set only through setLocation and may be null; with no Location, nothing is drawn and a
     * refresh only stops its indicator.
     */
    private Location mLocation;
    private PullToRefreshView mSwipeRefresh;
    SunRiseSetView mSunRiseSetView;
    TextView mSunrise;
    TextView mSunset;
    TextView hourlyMore;
    private LineChart mChart;
    /**
     * Filled in onCreateView from string resources and keyed by the API's precipType values
     * "snow", "sleet" and "rain"; any other type yields null, which setText then ignores.
     */
    private Map<String, String> precipitationTypeMap = new HashMap<>();
    /**
     * Maps the API's icon name to a drawable resource; initIcons fills it before any draw reads
     * it.
     */
    private Map<String, Integer> mIconMap = new HashMap<>();
    WindView windView;

    /**
     * Stores the Location directly on the new instance, and the page draws whatever weather
     * response that object carries.
     */
    public static LocationFragment newInstance(Location location) {
        LocationFragment f = new LocationFragment();
        f.setLocation(location);
        return f;
    }

    /**
     * Repeated calls only overwrite the same keys, so running this on every view creation leaves
     * the map unchanged; sleet reuses the hail drawable.
     */
    private void initIcons() {
        mIconMap.put("fog", R.drawable.icon_fog);
        mIconMap.put("wind", R.drawable.icon_wind);
        mIconMap.put("hail", R.drawable.icon_hail);
        mIconMap.put("rain", R.drawable.icon_rain);
        mIconMap.put("snow", R.drawable.icon_snow);
        mIconMap.put("sleet", R.drawable.icon_hail);
        mIconMap.put("cloudy", R.drawable.icon_cloud);
        mIconMap.put("tornado", R.drawable.icon_tornado);
        mIconMap.put("clear-day", R.drawable.icon_sun);
        mIconMap.put("clear-night", R.drawable.icon_moon);
        mIconMap.put("thunderstorm", R.drawable.icon_thunderstorm);
        mIconMap.put("partly-cloudy-day", R.drawable.icon_cloud_sun);
        mIconMap.put("partly-cloudy-night", R.drawable.icon_cloud_moon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The progress bar stays visible and the icon stays hidden until populateData finds
        // current conditions.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        image = (ImageView) view.findViewById(R.id.image);
        image.setVisibility(View.INVISIBLE);
        mSwipeRefresh = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mSunRiseSetView = (SunRiseSetView) view.findViewById(R.id.sunrise_graph);
        mSunrise = (TextView) view.findViewById(R.id.sunrise);
        mSunset = (TextView) view.findViewById(R.id.sunset);
        hourlyMore = (TextView) view.findViewById(R.id.hourlyMore);
        hourlyMore.setText(Html.fromHtml("<u>more details</u>"));
        hourlyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details open only once a response exists; the extras carry the name, address and
                // coordinates, not the response itself.
                if (mLocation != null && mLocation.getWeatherResponse() != null) {
                    Intent intent = new Intent(mActivity, WeatherMoreDetails.class);
                    intent.putExtra("title", mLocation.getName());
                    intent.putExtra("subTitle", mLocation.getAddressLoc());
                    intent.putExtra("lattitude", mLocation.getLatitude());
                    intent.putExtra("longitude", mLocation.getLongitude());
                    startActivity(intent);
                }
            }
        });
        initIcons();
        windView = (WindView) view.findViewById(R.id.windview);
        // Filled here, before the first populateData in onActivityCreated, so precipitation labels
        // resolve on the first draw.
        precipitationTypeMap.put("snow", getContext().getString(R.string.snow));
        precipitationTypeMap.put("sleet", getContext().getString(R.string.sleet));
        precipitationTypeMap.put("rain", getContext().getString(R.string.rain));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered only while resumed, so "refreshData" broadcasts sent while the page is
            // paused do not redraw it.
            mActivity.registerReceiver(refreshDataBroadcast, new IntentFilter("refreshData"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch lets onPause still reach super.onPause.
            mActivity.unregisterReceiver(refreshDataBroadcast);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwipeRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The notification is built from the data already on hand, before this refresh can
                // replace it.
                if (mLocation != null && mLocation.getWeatherResponse() != null && mLocation.getWeatherResponse().getCurrently() != null) {
                    ((MainActivity) mActivity).makeNotification(mLocation);
                }

                //Refresh data to update
                requestWeather();
                ((MainActivity) mActivity).displayFullscreenAds("addPlaceCount");
            }
        });
        // The first draw uses the response the Location already carries; in this class,
        // requestWeather is called only from the pull-to-refresh listener.
        populateData();
    }

    /**
     * Data less than an hour old is redrawn from the cache with no network call; older data is
     * fetched again, as is missing data.
     */
    private void requestWeather() {
        if (mLocation != null && mLocation.getWeatherResponse() != null && mLocation.getWeatherResponse().getCurrently() != null) {
            // The API time is in epoch seconds; multiplying by 1000 gives milliseconds to compare
            // with the device clock.
            long weatherSavedTime = mLocation.getWeatherResponse().getCurrently().getTime() * 1000l;
            long timeDifference = Calendar.getInstance().getTimeInMillis() - weatherSavedTime;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDifference);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDifference);
            long hours = TimeUnit.MILLISECONDS.toHours(timeDifference);
            Log.e("APICallDiff", seconds + " Seconds, " + minutes + " Minutes, " + hours + " Hours");
            // toHours truncates, so data 45 minutes old gives 0 hours and is redrawn from cache,
            // while 90 minutes gives 1 and triggers a fetch. The indicator is stopped here because
            // no network callback will stop it.
            if (hours < 1) {
                Log.e("APICallDiff", "Display old Data");
                populateData();
                mSwipeRefresh.setRefreshing(false);
            } else {
                Log.e("APICallDiff", "Display new Api Data");
                callWeatherApi(mLocation);
            }
        } else {
            Log.e("APICallDiff", "Location model is null so Display new Api Data");
            // Without a Location there is nothing to fetch, but the spinning indicator still has
            // to be reset.
            if (mLocation != null) {
                callWeatherApi(mLocation);
            } else {
                mSwipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * On success the response is stored on the location, drawn if the page still has its view,
     * and then persisted. Both outcomes stop the refresh indicator.
     */
    private void callWeatherApi(final Location location) {
        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse weatherResponse) {
                location.setWeatherResponse(weatherResponse);
                // populateData reaches views through getView(), so the draw is skipped once the
                // view is gone; the response is still stored and saved.
                if (getView() != null) {
                    populateData();
                }
                // Saved after setWeatherResponse, so the persisted Location includes the new
                // response.
                LocationUtil.saveLocation(location, mActivity);

                mSwipeRefresh.setRefreshing(false);
            }

            @Override
            public void onError(RetrofitError error) {
                // The previous response stays on the Location, so the page keeps showing the older
                // data.
                mSwipeRefresh.setRefreshing(false);
                ((MainActivity) mActivity).showMessage(mActivity.getString(R.string.no_forecast));
            }
        });
    }

    /**
     * Called at the start of every draw, so the wind animation starts even before any data exists.
     */
    private void setupWindView() {
        windView.setTrendType(WindView.TrendType.UP);
        windView.start();
    }

    //Home screen Weather Data refresh using BroadcastReceiver
    public BroadcastReceiver refreshDataBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            populateData();
        }
    };

    private void populateData() {
        setupWindView();
        if (mLocation != null && mLocation.getWeatherResponse() != null) {
            String timeZone = mLocation.getWeatherResponse().getTimezone();

            DataPoint currentWeather = mLocation.getWeatherResponse().getCurrently();
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mActivity);
            // All three preferences default to true: Celsius, km/h and the 12-hour clock.
            boolean isCelcius = preference.getBoolean("isCelsius", true);
            boolean isKmSpeed = preference.getBoolean("isKmPerHour", true);
            boolean is12Hour = preference.getBoolean("is12HrFormat", true);
            if (currentWeather != null) {
                // Wind speed arrives as a string and is parsed here; the same value drives the
                // animated view and the wind text below.
                windView.setWindSpeed(Float.parseFloat(currentWeather.getWindSpeed()));
                image.setImageResource(mIconMap.get(currentWeather.getIcon()));
                // The loading spinner is swapped for the condition icon only once current
                // conditions exist.
                progressBar.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);

                // The date shown is the device clock right now, formatted in the location's time
                // zone, not the time of the response.
                setText(R.id.date, ViewUtil.getLocalFormattedDate1224(Calendar.getInstance().getTimeInMillis(), timeZone, is12Hour));
                // API temperatures are treated as Celsius and converted only for the Fahrenheit
                // preference; 21.6 shows as "22" in Celsius or as "71" in Fahrenheit (70.88
                // rounded).
                setText(R.id.temp, ViewUtil.getCelciusFerenhitPref(currentWeather.getTemperature(), isCelcius) + AppConstants.TEMPERATURE_UNIT);
                setText(R.id.tempUnit, isCelcius ? AppConstants.TEMPERATURE_UNIT_C : AppConstants.TEMPERATURE_UNIT_F);

                setText(R.id.summary, currentWeather.getSummary());

                setText(R.id.humidity, ViewUtil.getPercentValue(currentWeather.getHumidity()));

                // Wind is treated as km/h; 10 shows as "10 kmph", or as "6 mph" after conversion.
                setText(R.id.wind2, ViewUtil.getKmpMphSpeed(Double.parseDouble(currentWeather.getWindSpeed()), isKmSpeed) + (isKmSpeed ? " kmph" : " mph"));
                setText(R.id.feels_like, ViewUtil.getCelciusFerenhitPref(currentWeather.getApparentTemperature(), isCelcius) + AppConstants.TEMPERATURE_UNIT);
                setText(R.id.dew_point, ViewUtil.getCelciusFerenhitPref(Double.parseDouble(currentWeather.getDewPoint()), isCelcius) + AppConstants.TEMPERATURE_UNIT);

                setText(R.id.pressure, ViewUtil.getRoundedValue(currentWeather.getPressure()) + " hPa");
                setText(R.id.visibility, currentWeather.getVisibility() + " km");

                // Type and probability are written only when the intensity is non-null and not the
                // string "0"; otherwise those views keep their earlier text.
                if (currentWeather.getPrecipIntensity() != null && !currentWeather.getPrecipIntensity().equals("0")) {
                    setText(R.id.precipitation_type, precipitationTypeMap.get(currentWeather.getPrecipType()));
                    setText(R.id.precipitation, ViewUtil.getPercentValue(currentWeather.getPrecipProbability()));
                }
            }
            DataBlock hourlyData = mLocation.getWeatherResponse().getHourly();
            if (hourlyData != null) {
                setText(R.id.hourly_summary, hourlyData.getSummary());
                // getView() must be non-null here; in this class, each path into populateData runs
                // while the view exists.
                final RecyclerView hourlyRecyclerView = (RecyclerView) getView().findViewById(R.id.hourly);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                hourlyRecyclerView.setLayoutManager(layoutManager);
                hourlyRecyclerView.setAdapter(new HourlyAdapter(hourlyData.getData(), timeZone, isCelcius, is12Hour));

                // Each hour is converted and rounded into the preferred unit, so the chart plots
                // whole numbers.
                ArrayList<Float> temps = new ArrayList<Float>();
                for (int i = 0; i < hourlyData.getData().size(); i++) {
                    temps.add(Float.parseFloat(ViewUtil.getCelciusFerenhitPref(hourlyData.getData().get(i).getTemperature(), isCelcius)));
                }

                mChart = (LineChart) getView().findViewById(R.id.chart1);
                // A chart reused across redraws has its previous values cleared before the new set
                // is applied.
                if (mChart.getData() != null) {
                    mChart.clearValues();
                }

                //To disable zoom chart
                mChart.setDoubleTapToZoomEnabled(false);
                mChart.setPinchZoom(false);
                mChart.setOnTouchListener(null);
                mChart.setHighlightPerDragEnabled(false);

                mChart.getDescription().setEnabled(false);

                // enable touch gestures
                mChart.setDragEnabled(true);

                XAxis xAxis = mChart.getXAxis();
                xAxis.setDrawGridLines(false);
                xAxis.setEnabled(false);

                YAxis yAxis = mChart.getAxisLeft();
                // Min and max start at the first hour and scan every hour; the rounded strings
                // hold whole numbers, so Integer.parseInt accepts them.
                int minTemperature = Integer.parseInt(ViewUtil.getCelciusFerenhitPref(hourlyData.getData().get(0).getTemperature(), isCelcius));
                int maxTemperature = minTemperature;
                for (int i = 0; i < hourlyData.getData().size(); i++) {
                    int countTemperature = Integer.parseInt(ViewUtil.getCelciusFerenhitPref(hourlyData.getData().get(i).getTemperature(), isCelcius));
                    if (countTemperature > maxTemperature) {
                        maxTemperature = countTemperature;
                    }
                    if (countTemperature < minTemperature) {
                        minTemperature = countTemperature;
                    }
                    Log.e("HOURLY TEMPERATURE", "MAX : " + maxTemperature + " MIN : " + minTemperature);
                }


                Log.e("HOURLY TEMPERATURE", "Final MAX : " + maxTemperature + " $ MIN : " + minTemperature);

                // leave some room above and below the curve
                maxTemperature += 2;
                // Hours ranging from 14 to 22 give an axis from 12 to 24, which keeps the curve
                // off the chart edges.
                yAxis.setAxisMaximum(maxTemperature);
                minTemperature -= 2;
                yAxis.setAxisMinimum(minTemperature);
                yAxis.setEnabled(false);

                mChart.getAxisRight().setEnabled(false);

                // add data
                setData(temps);

                // get the legend (only possible after setting data)
                mChart.animateX(2500);
                // Read after setData, as the note above requires, and then hidden.
                Legend l = mChart.getLegend();
                l.setEnabled(false);
            }
            DataBlock weeklyData = mLocation.getWeatherResponse().getDaily();
            // Index 0 is today and feeds sunrise, sunset and today's min and max; entries from
            // index 1 onward fill the daily list and the daily chart.
            if (weeklyData != null && weeklyData.getData().size() > 0) {
                List<DataPoint> subList = new ArrayList<DataPoint>();
                for (int i = 1; i < weeklyData.getData().size(); i++) {
                    subList.add(weeklyData.getData().get(i));
                }
                DataPoint todayData = weeklyData.getData().get(0);

                mSunrise.setText(ViewUtil.getFormattedTime(todayData.getSunriseTime(), timeZone, is12Hour));
                mSunset.setText(ViewUtil.getFormattedTime(todayData.getSunsetTime(), timeZone, is12Hour));

                // The fraction of daylight already elapsed; halfway between sunrise and sunset
                // gives 0.5.
                float percentage = ViewUtil.calculateSunRiseSunSetPercentage(todayData.getSunriseTime(), todayData.getSunsetTime(), timeZone);
                mSunRiseSetView.setSunPercentage(percentage);
                mSunRiseSetView.playSunAnimation();

                setText(R.id.min_temp, ViewUtil.getCelciusFerenhitPref(todayData.getTemperatureMin(), isCelcius) + AppConstants.TEMPERATURE_UNIT);
                setText(R.id.max_temp, ViewUtil.getCelciusFerenhitPref(todayData.getTemperatureMax(), isCelcius) + AppConstants.TEMPERATURE_UNIT);

                final RecyclerView dailyRecyclerView = (RecyclerView) getView().findViewById(R.id.daily);
                dailyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                dailyRecyclerView.setAdapter(new DailyAdapter(subList, timeZone, isCelcius));


                RecyclerView dailyChartRecyclerView = (RecyclerView) getView().findViewById(R.id.dailyChart);
                dailyChartRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                // subList must be non-empty here, so the daily block needs at least two entries.
                // This range uses only daily maxima, with no padding: maxima of 18, 23 and 20 give
                // max 23 and min 18 for DailyChartAdapter.
                int minTemperature = Integer.parseInt(ViewUtil.getCelciusFerenhitPref(subList.get(0).getTemperatureMax(), isCelcius));
                int maxTemperature = minTemperature;
                for (int i = 0; i < subList.size(); i++) {
                    int countTemperature = Integer.parseInt(ViewUtil.getCelciusFerenhitPref(subList.get(i).getTemperatureMax(), isCelcius));
                    if (countTemperature > maxTemperature) {
                        maxTemperature = countTemperature;
                    }
                    if (countTemperature < minTemperature) {
                        minTemperature = countTemperature;
                    }
                    Log.e("TEMPERATURE", "MAX : " + maxTemperature + " MIN : " + minTemperature);
                }


                Log.e("TEMPERATURE", "Final MAX : " + maxTemperature + " $ MIN : " + minTemperature);
                dailyChartRecyclerView.setAdapter(new DailyChartAdapter(mActivity, subList, maxTemperature, minTemperature, isCelcius));
            }
        }
    }

    /**
     * Builds one entry per hour, with the hour's index as x and its temperature as y. If the chart
     * already holds a data set, that set's values are replaced and the chart is redrawn; otherwise
     * a new white, filled line set is created and attached. The drawable attached to each entry is
     * not shown, because the set has setDrawIcons(false).
     */
    private void setData(ArrayList<Float> temperatures) {

        ArrayList<Entry> values = new ArrayList<Entry>();


        for (int i = 0; i < temperatures.size(); i++) {
            float val = temperatures.get(i);
            values.add(new Entry(i, val, getResources().getDrawable(R.drawable.ic_check_white)));
        }

        LineDataSet set1;

        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            mChart.invalidate();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");

            set1.setDrawIcons(false);

            // white lines, no points
            set1.setColor(Color.WHITE);
            set1.setLineWidth(1f);
            set1.setValueTextColor(Color.WHITE);
            set1.setDrawCircles(false);

            // customize legend entry
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);

            // text size of values
            set1.setValueTextSize(9f);

            // set the filled area
            set1.setDrawFilled(true);

            // set color of filled area
            if (Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.WHITE);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mChart.setData(data);
        }
    }

    /**
     * Replaces the reference without redrawing; the next populateData reads the new Location.
     */
    public void setLocation(Location location) {
        this.mLocation = location;
    }


    /**
     * Null text is ignored, so the view keeps its current text, and ids not found in the layout
     * are skipped; getView() must be non-null.
     */
    private void setText(int id, String text) {

        if (text != null) {
            TextView textViewById = (TextView) getView().findViewById(id);
            if (textViewById != null) {
                textViewById.setText(text);
            }
        }
    }
}
