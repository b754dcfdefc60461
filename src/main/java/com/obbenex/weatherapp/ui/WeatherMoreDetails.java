/*
 * Reads a place's name, subtitle and coordinates from the intent, requests its forecast and, when
 * the forecast arrives, fills a RecyclerView with the hourly data points through DetailsAdapter.
 * The unit and clock format are read from the default shared preferences when the data arrives,
 * not when the screen opens. If the request fails, only a short toast is shown and the list stays
 * empty.
 */
package com.obbenex.weatherapp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;
import com.obbenex.weatherapp.R;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.network.NetworkUtil;
import com.obbenex.weatherapp.settings.AppConstants;
import com.obbenex.weatherapp.ui.adapter.HourlyAdapter;

import java.util.List;

import retrofit.RetrofitError;

/**
 * The hourly forecast of one place (extras title, subTitle, lattitude, longitude) as a list with
 * date, time, icon, temperature and summary.
 */
public class WeatherMoreDetails extends AppCompatActivity {

    private RecyclerView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title serves both as the action bar title and as the name of the Location built
        // below.
        String title = getIntent().getStringExtra("title");
        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that has one.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("subTitle"));
        mList = new RecyclerView(this);
        mList.setLayoutManager(new LinearLayoutManager(this));
        setContentView(mList);

        Location location = new Location(title);
        // The keys are spelled lattitude and longitude; a missing extra falls back to 0, which
        // requests the forecast for 0,0.
        location.setLatitude(getIntent().getDoubleExtra("lattitude", 0));
        location.setLongitude(getIntent().getDoubleExtra("longitude", 0));
        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override
            public void onData(WeatherResponse weatherResponse) {
                // Read here rather than in onCreate, so settings changed in the meantime apply;
                // both default to true (Celsius and the 12-hour clock) when they were never set.
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(WeatherMoreDetails.this);
                // The hourly data and the timezone come from the same response, so each time is
                // shown in the place's own zone.
                mList.setAdapter(new DetailsAdapter(weatherResponse.getHourly().getData(), weatherResponse.getTimezone(),
                        preference.getBoolean("isCelsius", true), preference.getBoolean("is12HrFormat", true)));
            }

            @Override
            public void onError(RetrofitError error) {
                // No retry is made; the user has to reopen the screen to try again.
                Toast.makeText(WeatherMoreDetails.this, R.string.no_forecast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity; it gets everything it needs through the
     * constructor.
     */
    private static class DetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<DataPoint> mData;
        private final String mTimeZone;
        private final boolean isCelsius;
        private final boolean is12Hour;

        DetailsAdapter(List<DataPoint> data, String timeZone, boolean isCelsius, boolean is12Hour) {
            mData = data;
            mTimeZone = timeZone;
            this.isCelsius = isCelsius;
            this.is12Hour = is12Hour;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_details, parent, false);
            // An anonymous subclass because RecyclerView.ViewHolder is abstract; the views are
            // looked up again on every bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DataPoint point = mData.get(position);
            // Forecast times are in seconds and are multiplied by 1000 because the formatters take
            // milliseconds. The icon name goes through HourlyAdapter.getIcon, so unknown names
            // show the sun.
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.date)).setText(ViewUtil.getLocalFormattedDateHourly(point.getTime() * 1000, mTimeZone));
            ((TextView) view.findViewById(R.id.tvTime)).setText(ViewUtil.getFormattedTime(point.getTime() * 1000, mTimeZone, is12Hour));
            ((ImageView) view.findViewById(R.id.image)).setImageResource(HourlyAdapter.getIcon(point.getIcon()));
            ((TextView) view.findViewById(R.id.temp)).setText(ViewUtil.getCelciusFerenhitPref(point.getTemperature(), isCelsius) + AppConstants.TEMPERATURE_UNIT);
            ((TextView) view.findViewById(R.id.summary)).setText(point.getSummary());
        }

        @Override
        public int getItemCount() {
            // The size of the hourly list as it was passed in; the constructor keeps that list
            // itself rather than a copy.
            return mData.size();
        }
    }
}
