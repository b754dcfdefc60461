/*
 * Binds each hourly data point to an item_hourly column: the hour in the place's timezone in 12-
 * or 24-hour style, an icon, and the temperature in the chosen unit with a degree sign. The static
 * ICONS table turns forecast icon names into drawables. getIcon, which the daily and details lists
 * also use, reads that table and falls back to the sun.
 */
package com.obbenex.weatherapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.obbenex.weatherapp.R;
import com.obbenex.weatherapp.settings.AppConstants;
import com.obbenex.weatherapp.ui.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One column an hour: time, icon and temperature.
 */
public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.ViewHolder> {

    /**
     * Filled once when the class loads and only read afterwards; sleet shares the hail drawable.
     */
    private static final Map<String, Integer> ICONS = new HashMap<>();

    static {
        ICONS.put("fog", R.drawable.icon_fog);
        ICONS.put("hail", R.drawable.icon_hail);
        ICONS.put("rain", R.drawable.icon_rain);
        ICONS.put("snow", R.drawable.icon_snow);
        ICONS.put("wind", R.drawable.icon_wind);
        ICONS.put("sleet", R.drawable.icon_hail);
        ICONS.put("cloudy", R.drawable.icon_cloud);
        ICONS.put("clear-day", R.drawable.icon_sun);
        ICONS.put("tornado", R.drawable.icon_tornado);
        ICONS.put("clear-night", R.drawable.icon_moon);
        ICONS.put("thunderstorm", R.drawable.icon_thunderstorm);
        ICONS.put("partly-cloudy-day", R.drawable.icon_cloud_sun);
        ICONS.put("partly-cloudy-night", R.drawable.icon_cloud_moon);
    }

    private final List<DataPoint> mData;
    private final String mTimeZone;
    private final boolean isCelsius;
    /**
     * The unit and clock style are fixed at construction, so a settings change needs a new adapter
     * instance.
     */
    private final boolean is12Hour;

    public HourlyAdapter(List<DataPoint> data, String timeZone, boolean isCelsius, boolean is12Hour) {
        mData = data;
        mTimeZone = timeZone;
        this.isCelsius = isCelsius;
        this.is12Hour = is12Hour;
    }

    /**
     * The drawable for a forecast icon name; unknown names get the sun.
     */
    public static int getIcon(String icon) {
        Integer res = ICONS.get(icon);
        // A null or unrecognised name, such as a condition the table lacks, gets the sun icon
        // instead of failing.
        return res == null ? R.drawable.icon_sun : res;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataPoint point = mData.get(position);
        // Seconds times 1000 gives the milliseconds the formatter takes; is12Hour picks the clock
        // style.
        holder.time.setText(ViewUtil.getFormattedTimeForHourlyList(point.getTime() * 1000, mTimeZone, is12Hour));
        holder.image.setImageResource(getIcon(point.getIcon()));
        holder.temp.setText(ViewUtil.getCelciusFerenhitPref(point.getTemperature(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the three views found when the item is created, so binding avoids repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final ImageView image;
        final TextView temp;

        ViewHolder(View view) {
            super(view);
            time = view.findViewById(R.id.tvTime);
            image = view.findViewById(R.id.image);
            temp = view.findViewById(R.id.temp);
        }
    }
}
