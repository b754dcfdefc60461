/*
 * Binds one forecast data point per day to an item_daily column. Each column shows the weekday
 * from the point's time, an icon from HourlyAdapter.getIcon, and the low and high converted to the
 * chosen unit with a degree sign. ViewHolder looks up the four views once when the item is
 * created, and onBindViewHolder only sets their contents.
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

import java.util.List;

/**
 * One column a day: weekday, icon, minimum and maximum.
 */
public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.ViewHolder> {

    private final List<DataPoint> mData;
    private final String mTimeZone;
    /**
     * Fixed at construction; a change of unit needs a new adapter.
     */
    private final boolean isCelsius;

    public DailyAdapter(List<DataPoint> data, String timeZone, boolean isCelsius) {
        mData = data;
        mTimeZone = timeZone;
        this.isCelsius = isCelsius;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataPoint point = mData.get(position);
        // Times are in seconds and the formatter takes milliseconds, hence the factor 1000; this
        // weekday call takes no timezone argument.
        holder.day.setText(ViewUtil.getDayOfWeek(point.getTime() * 1000));
        holder.image.setImageResource(HourlyAdapter.getIcon(point.getIcon()));
        holder.min.setText(ViewUtil.getCelciusFerenhitPref(point.getTemperatureMin(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
        // The high goes through the same conversion as the low, so both are always shown in the
        // same unit.
        holder.max.setText(ViewUtil.getCelciusFerenhitPref(point.getTemperatureMax(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView day;
        final ImageView image;
        final TextView min;
        final TextView max;

        ViewHolder(View view) {
            super(view);
            // The weekday goes into the view with the id date.
            day = view.findViewById(R.id.date);
            image = view.findViewById(R.id.image);
            min = view.findViewById(R.id.min_temp);
            max = view.findViewById(R.id.max_temp);
        }
    }
}
