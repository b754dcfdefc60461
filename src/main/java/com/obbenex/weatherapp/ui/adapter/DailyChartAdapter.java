/*
 * Shows each day's maximum as text and as a bar whose height runs from 10 dp to 80 dp, by where
 * that maximum sits between mMin and mMax. The maximum is converted once to the shown unit, and
 * that same string is both printed and parsed to size the bar. For that reason, the min and max
 * passed in must already be in the shown unit.
 */
package com.obbenex.weatherapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.obbenex.weatherapp.R;
import com.obbenex.weatherapp.settings.AppConstants;
import com.obbenex.weatherapp.ui.ViewUtil;

import java.util.List;

/**
 * A bar a day, with its maximum above it. The bar's height places that maximum between the week's
 * lowest and highest maximum (min and max, already in the shown unit).
 */
public class DailyChartAdapter extends RecyclerView.Adapter<DailyChartAdapter.ViewHolder> {

    /**
     * Bar heights in dp for the lowest and highest maximum; they are multiplied by the screen
     * density to get pixels.
     */
    private static final int MIN_BAR_DP = 10;
    private static final int MAX_BAR_DP = 80;

    private final List<DataPoint> mData;
    private final int mMax;
    private final int mMin;
    private final boolean isCelsius;
    private final float mDensity;

    public DailyChartAdapter(Context context, List<DataPoint> data, int max, int min, boolean isCelsius) {
        mData = data;
        mMax = max;
        mMin = min;
        this.isCelsius = isCelsius;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_chart, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String max = ViewUtil.getCelciusFerenhitPref(mData.get(position).getTemperatureMax(), isCelsius);
        holder.max.setText(max + AppConstants.TEMPERATURE_UNIT);
        // For min 10, max 20 and a day of 15, the fraction is 0.5, so the bar is 10 + 0.5 × 70 =
        // 45 dp. When every day shares one value the fraction is 1 and all bars are full height.
        // parseInt needs the converted string to be a whole number.
        float fraction = mMax == mMin ? 1f : (Integer.parseInt(max) - mMin) / (float) (mMax - mMin);
        holder.bar.getLayoutParams().height = Math.round((MIN_BAR_DP + fraction * (MAX_BAR_DP - MIN_BAR_DP)) * mDensity);
        // Setting the height through the layout params alone does not remeasure the view;
        // requestLayout applies the change, including on recycled holders.
        holder.bar.requestLayout();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView max;
        final View bar;

        ViewHolder(View view) {
            super(view);
            max = view.findViewById(R.id.max_temp);
            bar = view.findViewById(R.id.bar);
        }
    }
}
