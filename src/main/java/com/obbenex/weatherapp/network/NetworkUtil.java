/*
 * Reports whether an active network is connected. Fetches a forecast for a Location through a
 * Retrofit service that is built on first use from the server address resource. Retrofit's success
 * or failure is passed straight on to the WeatherDataCallback's onData or onError. The service is
 * kept in a static field that all callers share.
 */
package com.obbenex.weatherapp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.johnhiott.darkskyandroidlib.models.WeatherResponse;
import com.obbenex.weatherapp.R;
import com.obbenex.weatherapp.WeatherApplication;
import com.obbenex.weatherapp.model.Location;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Network state and the forecast request. The forecast server's address is the string resource
 * forecast_server_url.
 */
public class NetworkUtil {

    public interface WeatherDataCallback {
        void onData(WeatherResponse weatherResponse);

        void onError(RetrofitError error);
    }

    interface ForecastService {
        /**
         * Units "ca": temperatures in °C and wind speed in km/h, as the screens print them.
         */
        @GET("/forecast/{latitude},{longitude}")
        void getForecast(@Path("latitude") double latitude, @Path("longitude") double longitude,
                         @Query("units") String units, Callback<WeatherResponse> callback);
    }

    private static ForecastService service;

    /**
     * With no active network, for instance in airplane mode, the network info is null and the
     * result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The callback runs on the main thread.
     */
    public static void getWeatherData(Location location, final WeatherDataCallback callback) {
        // Built once, on the first call, from the application context that WeatherApplication sets
        // in onCreate; later calls reuse the same service.
        if (service == null) {
            service = new RestAdapter.Builder()
                    .setEndpoint(WeatherApplication.getContext().getString(R.string.forecast_server_url))
                    .build().create(ForecastService.class);
        }
        // Latitude and longitude fill the two path slots: 52.5 and 13.4 give
        // /forecast/52.5,13.4?units=ca.
        service.getForecast(location.getLatitude(), location.getLongitude(), "ca", new Callback<WeatherResponse>() {
            @Override
            public void success(WeatherResponse weatherResponse, Response response) {
                callback.onData(weatherResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(error);
            }
        });
    }
}
