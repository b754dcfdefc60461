/*
 * Drives the app's main screen: a pager with one weather page per saved place, a side drawer of
 * settings and links, banner and full-screen ads, an optional ongoing weather notification, and
 * lookup of the device's own location. At start the saved places are loaded and passed to
 * initData, which shows the notification, builds the pages, asks for forecasts and then starts the
 * location check. Forecasts come back through callbacks that store the response on the place,
 * persist it and call refreshLocations to redraw. The place list, mLocations, is shared by the
 * pager, the delete button and the notification, and its first entry is the one the notification
 * shows. Settings live in default SharedPreferences, and changing units or time format broadcasts
 * so other screens and the home-screen widgets redraw.
 */
package com.obbenex.weatherapp.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.obbenex.weatherapp.R;
import com.obbenex.weatherapp.data.LocationUtil;
import com.obbenex.weatherapp.model.Location;
import com.obbenex.weatherapp.network.NetworkUtil;
import com.obbenex.weatherapp.settings.AppConstants;
import com.obbenex.weatherapp.settings.PreferenceHelper;
import com.obbenex.weatherapp.ui.adapter.SectionsPagerAdapter;
import com.obbenex.weatherapp.widget.SimpleWidgetProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.material.snackbar.Snackbar;
import com.johnhiott.darkskyandroidlib.models.DataPoint;
import com.johnhiott.darkskyandroidlib.models.WeatherResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

/**
 * Acts as its own listener for the drawer's radio buttons, all drawer and toolbar clicks, and the
 * location client's connect and fail callbacks, so each handler switches on the view id or request
 * code.
 */
public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built only after location permission is granted; stays null until then, which is why onStop
     * and onConnectionSuspended check it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Pager order: a place built from the device location is inserted at index 0 and searched
     * places are appended. Starts empty and is replaced by the saved list in onCreate and after
     * the manage screen returns with a different count.
     */
    private List<Location> mLocations = new ArrayList<Location>();
    /**
     * Created on the first refreshLocations call and reused afterwards, with the new list pushed
     * in and the pager told to redraw.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private RadioButton radFerenhit, radCelcius, radMiPerHour, radKmPerHour, radHr24, radHr12;
    /**
     * A single interstitial reused for the whole screen; it is reloaded each time it is closed, so
     * later show calls find a fresh ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Channel id shared by createChannel and the notification builder; both must use the same
     * value on API 26 and up or the notification is not shown.
     */
    private static final String CHANNEL_ID = "weather_app_channel";
    private AdView mAdView;
    private TextView tvPro;
    private ImageView ivGift;


    /**
     * Joins maker and model for the support email. If the model already starts with the maker,
     * ignoring case, only the model is used, so maker "acme" with model "acme X1" gives "Acme X1",
     * while maker "acme" with model "Z5" gives "Acme Z5".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty input gives an
     * empty string, and a string that already starts with a capital is returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Reads the version name of this package from the package manager; if the package cannot be
     * found, it prints the stack trace and returns an empty string.
     */
    public static String getAppVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the four-line device summary placed at the top of the feedback and problem emails,
     * one "label : value" pair per line: device name, app version, OS release and SDK level.
     */
    public static String getEmailMsg(Activity activity) {
        String device = getDeviceName();
        String appVersion = getAppVersion(activity);
        String deviceOs = "" + Build.VERSION.RELEASE;
        String sdkVersion = "" + Build.VERSION.SDK_INT;

        String msg = "Device : " + device + "\nApp version : " + appVersion + "\nDevice OS : " + deviceOs
                + "\nSDK version : " + sdkVersion;
        return msg;
    }

    /**
     * The gift view's background must be an AnimationDrawable from the layout, or the cast throws;
     * start begins the frame animation on the gift icon.
     */
    public void animateGiftIcon() {
        ImageView imageView = findViewById(R.id.ivGift);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }


    /**
     * The order matters: the drawer switches are set before the toolbar and drawer toggle, the
     * pager listener is attached before initData builds pages, and saved places must be loaded
     * before initData reads mLocations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        tvPro = findViewById(R.id.tvPro);
        tvPro.setOnClickListener(this);
        ivGift = findViewById(R.id.ivGift);
        ivGift.setOnClickListener(this);
        animateGiftIcon();

        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        // Banner ad request; the listed test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B454B5C2AD38A128AD7169D304D2AE38")
                .addTestDevice("160A92B088734C6433425BFB652D9D84")
                .build();
        mAdView.loadAd(adRequest);


        // The interstitial is created once with the unit id from resources and then loaded; the
        // listener below keeps it loaded after each close.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        }
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("B454B5C2AD38A128AD7169D304D2AE38")
                .addTestDevice("160A92B088734C6433425BFB652D9D84")
                .build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                // Starts loading the next ad as soon as one is dismissed, so the next show call
                // can find a loaded ad.
                mInterstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("B454B5C2AD38A128AD7169D304D2AE38")
                        .addTestDevice("160A92B088734C6433425BFB652D9D84")
                        .build());
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are only logged with their error code; the ad stays unloaded until
                // the next loadAd, which only happens after an ad is closed.
                Log.d("failedtoload", "" + errorCode);
                super.onAdFailedToLoad(errorCode);
            }
        });
        // Shows only if an ad has already finished loading at this point; otherwise nothing is
        // shown here and the ad waits for a later trigger.
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }

        // init drawer data
        initDrawerData();
        // Set a toolbar to replace the action bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the action bar before initNavigationDrawer, because the drawer
        // toggle is built against this toolbar.
        setSupportActionBar(toolbar);
        initNavigationDrawer();

        mViewPager = (ViewPager) findViewById(R.id.container);
        // On every page change the toolbar title, background and delete button are synced to the
        // selected place, and the swipe counter may show a full-screen ad.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((TextView) findViewById(R.id.tvToolbarTitle)).setText(mViewPager.getAdapter().getPageTitle(position));
                changeBackground();
                // The delete button is hidden when the selected page is the device-location entry,
                // which cannot be removed.
                showDeleteItem(!mLocations.get(position).isCurrent());

                // Counts swipes under their own key, so every third swipe, starting with the
                // first, tries to show the interstitial.
                displayFullscreenAds("viewPagerSwipeCount");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Replaces the empty starting list with the persisted places before any page is built.
        mLocations = LocationUtil.getSavedLocations(MainActivity.this);
        initData();

        findViewById(R.id.linManageLocation).setOnClickListener(this);
        findViewById(R.id.linNotification).setOnClickListener(this);
        findViewById(R.id.linStatusBar).setOnClickListener(this);
        findViewById(R.id.linGoToPro).setOnClickListener(this);
        findViewById(R.id.linFeedbackSuggestion).setOnClickListener(this);
        findViewById(R.id.linReportProblem).setOnClickListener(this);
        findViewById(R.id.linShareApp).setOnClickListener(this);
    }

    /**
     * Reads a per-key counter from preferences, shows the interstitial when the count is a
     * multiple of three, then stores count plus one. With counts 0, 1, 2, 3 the calls show, skip,
     * skip, show, so the first call for a key tries to show an ad. The counter advances even when
     * no ad is loaded.
     */
    public void displayFullscreenAds(String prefKey) {
        int adCount = getAdsCountPrefrences(prefKey);
        if (adCount % 3 == 0) {
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }
        // The count is saved under the same key on every call, so the three-step cycle keeps going
        // across app restarts.
        adCount++;
        updateAdsCountPrefrences(prefKey, adCount);
    }


    /**
     * Resets the screen to the normal pager view, then runs the start-up chain; any later step can
     * switch back to the error panel.
     */
    private void initData() {
        mViewPager.setVisibility(View.VISIBLE);
        findViewById(R.id.pageIndicatorView).setVisibility(View.VISIBLE);
        findViewById(R.id.linDataNotFound).setVisibility(View.GONE);
        if (mLocations != null && mLocations.size() > 0
                && mLocations.get(0).getWeatherResponse() != null
                && mLocations.get(0).getWeatherResponse().getCurrently() != null
        ) {
            // The notification is only built when the first place already has cached current
            // conditions; otherwise makeNotification would have no data to read.
            makeNotification(mLocations.get(0));
        }
        // Pages are drawn from cached data first, then forecasts are requested, then the device
        // location is looked up, which may add a new first page.
        refreshLocations();
        loadForecasts();
        locationCheck();
    }

    /**
     * Registers the low-importance channel used by the ongoing notification. NotificationChannel
     * exists only from API 26, so callers check the SDK level first. Calling it again with the
     * same id does not create a second channel.
     */
    private void createChannel() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String name = "Weather app";
        String description = "Weather controls";
        // Low importance gives a quiet notification with no sound, fitting one that is replaced on
        // each refresh.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        mChannel.setDescription(description);
        mChannel.setShowBadge(false);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Builds the ongoing weather notification for the given place using a custom layout, but only
     * when the user has turned notifications on. The caller must pass a place whose weather
     * response and current conditions are set, since both are read without null checks.
     */
    public void makeNotification(Location location) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isNotificationEnabled = sharedPreferences.getBoolean("isNotificationEnabled", false);
        if (isNotificationEnabled) {


            // The old notification is cancelled first, so one notification with the fixed id is
            // replaced rather than stacked.
            removeNotifications();
            if (Build.VERSION.SDK_INT >= 26)
                createChannel();

            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings the running main screen to the front instead of
            // starting a new copy when the notification is tapped.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title", "title");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.customnotification);

            boolean isCelcius = sharedPreferences.getBoolean("isCelsius", true);
            boolean isStatusbarEnabled = sharedPreferences.getBoolean("isStatusBarNotificationEnabled", false);

            // The temperature is converted to the user's unit before use, so the status-bar icon
            // chosen below matches the number shown in the notification.
            DataPoint currently = location.getWeatherResponse().getCurrently();
            // Example: a converted value of 25 indexes tempDrawableList at 25 + 41 = 66, while -50
            // is clamped to -41 and lands on index 0.
            int temperature = Integer.parseInt(ViewUtil.getCelciusFerenhitPref(currently.getTemperature(), isCelcius));
            // Clamp so that temperature + 41 stays inside tempDrawableList
            if (temperature < -40) {
                temperature = -41;
            } else if (temperature > 130) {
                temperature = AppConstants.tempDrawableList.length - 1 - 41;
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            // With the status-bar option on, the small icon is the temperature image from the
            // table; otherwise it is always the sun icon. setOngoing keeps the user from swiping
            // the notification away.
            builder.setSmallIcon(isStatusbarEnabled ? AppConstants.tempDrawableList[temperature + 41] : R.drawable.icon_sun)
                    .setTicker(getString(R.string.app_name))
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setContent(remoteViews);


            // Maps the weather icon codes from the response to drawables; sleet reuses the hail
            // image.
            Map<String, Integer> iconMap = new HashMap<>();
            iconMap.put("fog", R.drawable.icon_fog);
            iconMap.put("hail", R.drawable.icon_hail);
            iconMap.put("rain", R.drawable.icon_rain);
            iconMap.put("snow", R.drawable.icon_snow);
            iconMap.put("wind", R.drawable.icon_wind);
            iconMap.put("sleet", R.drawable.icon_hail);
            iconMap.put("cloudy", R.drawable.icon_cloud);
            iconMap.put("clear-day", R.drawable.icon_sun);
            iconMap.put("tornado", R.drawable.icon_tornado);
            iconMap.put("clear-night", R.drawable.icon_moon);
            iconMap.put("thunderstorm", R.drawable.icon_thunderstorm);
            iconMap.put("partly-cloudy-day", R.drawable.icon_cloud_sun);
            iconMap.put("partly-cloudy-night", R.drawable.icon_cloud_moon);

            // The layout's icon is looked up by the current conditions' icon code in the map
            // above.
            remoteViews.setImageViewResource(R.id.image, iconMap.get(currently.getIcon()));
            boolean is12HrFormat = sharedPreferences.getBoolean("is12HrFormat", true);
            String timezone = location.getWeatherResponse().getTimezone();
            remoteViews.setTextViewText(R.id.temp, ViewUtil.getCelciusFerenhitPref(currently.getTemperature(), isCelcius) + AppConstants.TEMPERATURE_UNIT);
            remoteViews.setTextViewText(R.id.tempUnit, isCelcius ? AppConstants.TEMPERATURE_UNIT_C : AppConstants.TEMPERATURE_UNIT_F);
            remoteViews.setTextViewText(R.id.summary, currently.getSummary());
            remoteViews.setTextViewText(R.id.tvLocationName, location.getName());
            remoteViews.setTextViewText(R.id.tvTime,
                    ViewUtil.getFormattedTime(Calendar.getInstance().getTimeInMillis(), timezone, is12HrFormat));

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Fixed id shared with removeNotifications, so cancel and notify always refer to the
            // same single notification.
            notificationManager.notify(4398, builder.build());
        }
    }

    /**
     * Cancels the one weather notification by its fixed id; safe to call when none is showing.
     */
    public void removeNotifications() {
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(4398);
    }


    /**
     * Wires the drawer to the toolbar. The default drawer icon is turned off, so the drawer opens
     * through openCloseDrawer instead of the toggle's hamburger button.
     */
    public void initNavigationDrawer() {
        // Set up the drawer.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {


            // Called when a drawer has settled in a completely closed state.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            // Called when a drawer has settled in a completely open state.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // With the indicator off, syncState only keeps the toggle's internal state in line with
        // the drawer.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Until the user has chosen to rate, back shows a rate prompt instead of leaving; once the
     * "isRated" flag is set, back behaves normally.
     */
    @Override
    public void onBackPressed() {
        boolean isRated = PreferenceHelper.getInstance().getBoolean("isRated", false);
        if (!isRated) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back or an outside tap cannot close the prompt; one of its two
            // buttons must be pressed.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_rate_us);
            dialog.findViewById(R.id.btnNoThanks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // "No thanks" closes the screen without setting the flag, so the prompt
                    // appears again on the next back press in a later session.
                    finish();
                }
            });

            dialog.findViewById(R.id.btnRateUs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // "Rate us" sets the flag and opens the store, while the screen stays open;
                    // the next back press exits normally.
                    openAppInPlayStore();
                }
            });

            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Marks the app as rated before opening its store page, so the back prompt is not shown again
     * even if the store cannot be opened.
     */
    private void openAppInPlayStore() {
        PreferenceHelper.getInstance().setBoolean("isRated", true);
        String appPackageName = getPackageName();
        try {
            // Tries the store app's own link first; if no app handles it, the same page is opened
            // as a web link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Online, asks for a forecast for each saved place; requestForecast decides per place whether
     * cached data is fresh enough. Offline, the pager is replaced by the no-internet panel and no
     * request is made.
     */
    private void loadForecasts() {
        if (NetworkUtil.isNetworkConnected(MainActivity.this)) {
            for (Location location : mLocations) {
                requestForecast(location);
            }
        } else {
            // The indicator is set INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            mViewPager.setVisibility(View.GONE);
            findViewById(R.id.pageIndicatorView).setVisibility(View.INVISIBLE);
            findViewById(R.id.linDataNotFound).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.ivNotFound)).setImageResource(R.drawable.ic_no_internet);
            ((TextView) findViewById(R.id.tvNotFound)).setText(getString(R.string.no_internet));
        }
    }

    /**
     * Sets the full-screen backdrop for the selected page from today's sunrise and sunset and the
     * current icon. Needs a non-empty list, since it indexes mLocations by the pager position, and
     * skips places with no weather yet.
     */
    public void changeBackground() {
        Location location = mLocations.get(mViewPager.getCurrentItem());
        if (location != null && location.getWeatherResponse() != null) {
            String timezone = location.getWeatherResponse().getTimezone();

            // Uses the first daily entry, taken as today, for the sunrise and sunset times.
            DataPoint dataPoint = location.getWeatherResponse().getDaily().getData().get(0);

            float sunRiseSunSetPercentage = ViewUtil.calculateSunRiseSunSetPercentage(dataPoint.getSunriseTime(), dataPoint.getSunsetTime(), timezone);
            String icon = location.getWeatherResponse().getCurrently().getIcon();

            ImageView backdrop = (ImageView) findViewById(R.id.main_content);
            // The position between sunrise and sunset selects the day or night image for most icon
            // codes.
            int backgroundRes = getDayNightBackground(sunRiseSunSetPercentage, icon);
            backdrop.setImageResource(backgroundRes);
        }
    }

    /**
     * Picks a backdrop from the icon code, compared ignoring case. For most codes a position above
     * 0 and up to 1 counts as daytime, so 0.5 gives the day image and 0 or 1.2 give the night
     * image. Clear and partly-cloudy codes already carry day or night, so they ignore the
     * position. An unknown code falls back to the clear-day image.
     */
    private int getDayNightBackground(float sunRiseSunSetPercentage, String icon) {
        if (icon.equalsIgnoreCase("fog")) {
            return sunRiseSunSetPercentage > 0f && sunRiseSunSetPercentage <= 1f ? R.drawable.fog_day : R.drawable.fog_night;

        } else if (icon.equalsIgnoreCase("rain")) {
            return sunRiseSunSetPercentage > 0f && sunRiseSunSetPercentage <= 1f ? R.drawable.rain_day : R.drawable.rain_night;

        } else if (icon.equalsIgnoreCase("snow")) {
            return sunRiseSunSetPercentage > 0f && sunRiseSunSetPercentage <= 1f ? R.drawable.snow_day : R.drawable.snow_night;

        } else if (icon.equalsIgnoreCase("wind")) {
            return sunRiseSunSetPercentage > 0f && sunRiseSunSetPercentage <= 1f ? R.drawable.wind_day : R.drawable.wind_night;

        } else if (icon.equalsIgnoreCase("hail")) {
            return sunRiseSunSetPercentage > 0f && sunRiseSunSetPercentage <= 1f ? R.drawable.hail_day : R.drawable.hail_day;

        } else if (icon.equalsIgnoreCase("sleet")) {
            return sunRiseSunSetPercentage > 0f && sunRiseSunSetPercentage <= 1f ? R.drawable.sleet_day : R.drawable.sleet_night;

        } else if (icon.equalsIgnoreCase("cloudy")) {
            return sunRiseSunSetPercentage > 0f && sunRiseSunSetPercentage <= 1f ? R.drawable.cloudy_day : R.drawable.cloudy_night;

        } else if (icon.equalsIgnoreCase("tornado")) {
            return sunRiseSunSetPercentage > 0f && sunRiseSunSetPercentage <= 1f ? R.drawable.tornado : R.drawable.tornado;

        } else if (icon.equalsIgnoreCase("clear-day")) {
            return R.drawable.clear_day;

        } else if (icon.equalsIgnoreCase("clear-night")) {
            return R.drawable.clear_night;

        } else if (icon.equalsIgnoreCase("thunderstorm")) {
            return sunRiseSunSetPercentage > 0f && sunRiseSunSetPercentage <= 1f ? R.drawable.thunderstorm_day : R.drawable.thunderstorm_night;

        } else if (icon.equalsIgnoreCase("partly-cloudy-day")) {
            return R.drawable.partly_cloudy_day;

        } else if (icon.equalsIgnoreCase("partly-cloudy-night")) {
            return R.drawable.partly_cloudy_night;
        }
        return R.drawable.clear_day;
    }

    /**
     * Reuses cached data when the place already has a current reading taken less than an hour ago,
     * and calls the weather API otherwise, including when the place has no response at all.
     */
    public void requestForecast(Location location) {
        if (location != null && location.getWeatherResponse() != null
                && location.getWeatherResponse().getCurrently() != null
        ) {
            // The reading time is in seconds, so it is multiplied by 1000 to compare with the
            // clock in milliseconds; the long cast comes first so the product cannot overflow an
            // int.
            long time = ((long) location.getWeatherResponse().getCurrently().getTime() * 1000);
            long dateDiff = Calendar.getInstance().getTimeInMillis() - time;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(dateDiff);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(dateDiff);
            long hours = TimeUnit.MILLISECONDS.toHours(dateDiff);
            Log.e("APICallDiff", seconds + " Seconds, " + minutes + " Minutes, " + hours + " Hours");
            // toHours rounds down, so 59 minutes gives 0 and keeps the cached data, while 61
            // minutes gives 1 and fetches again. A reading time in the future gives a negative
            // difference, which also counts as fresh.
            if (hours < 1) {
                Log.e("APICallDiff", "Display old Data");
                refreshLocations();
            } else {
                Log.e("APICallDiff", "Display new Api Data");
                callWeatherApi(location);
            }
        } else {
            Log.e("APICallDiff", "Location model is null so Display new Api Data");
            callWeatherApi(location);
        }
    }

    /**
     * Fetches weather for one place. On success the response is stored on the same Location object
     * held in mLocations, the pages are redrawn and the place is saved again. On any error the
     * pager is replaced by the no-forecast panel.
     */
    private void callWeatherApi(final Location location) {
        NetworkUtil.getWeatherData(location, new NetworkUtil.WeatherDataCallback() {
            @Override public void onData(WeatherResponse data) {
                location.setWeatherResponse(data);
                refreshLocations();
                LocationUtil.saveLocation(location, MainActivity.this);
            }

            @Override public void onError(RetrofitError e) {
                mViewPager.setVisibility(View.GONE);
                findViewById(R.id.pageIndicatorView).setVisibility(View.INVISIBLE);
                findViewById(R.id.linDataNotFound).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.ivNotFound)).setImageResource(R.drawable.ic_menu_manage_location);
                ((TextView) findViewById(R.id.tvNotFound)).setText(getString(R.string.no_forecast));
            }
        });
    }

    /**
     * If Play Services is missing or needs repair, its error dialog opens instead of the search.
     */
    public void openLocationSearch() {
        try {
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(5)
                    .build();
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(typeFilter)
                    .build(this);
            // Request code 4398 is matched in onActivityResult to read the chosen place; it is a
            // separate value from the notification id with the same number.
            startActivityForResult(intent, 4398);
        } catch (GooglePlayServicesRepairableException exception) {
            GoogleApiAvailability.getInstance().showErrorDialogFragment(this, exception.getConnectionStatusCode(), 0);
        } catch (GooglePlayServicesNotAvailableException exception) {
            GoogleApiAvailability.getInstance().showErrorDialogFragment(this, exception.errorCode, 0);
        }
    }

    /**
     * Handles two results. 4399 comes from the manage-locations screen; 4398 comes from the place
     * search.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4399) {
            List<Location> updatedLocations = LocationUtil.getSavedLocations(MainActivity.this);
            // Only the number of places is compared, so the list is reloaded and rebuilt when
            // places were added or removed, but not when the same count was reordered.
            if (mLocations.size() != updatedLocations.size()) {
                mLocations = LocationUtil.getSavedLocations(MainActivity.this);
                initData();
            }
        } else if (requestCode == 4398) {
            // A chosen place is turned into a Location from its name, address and coordinates and
            // added as a searched entry, which goes at the end of the pager.
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                if (place != null) {
                    addLocation(buildLocation(place.getName().toString(), place.getAddress().toString(), place.getLatLng().latitude, place.getLatLng().longitude));
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On a search error the status is read, but the screen shows nothing to the user.
                PlaceAutocomplete.getStatus(this, data);
            }
        }
    }

    /**
     * Builds a searched place from values the place search already supplied, so no geocoding is
     * needed.
     */
    public Location buildLocation(final String name, final String address, final double lat, final double lng) {
        Location addressResultLoc = new Location(name);
        addressResultLoc.setAddressLoc(address);
        addressResultLoc.setLatitude(lat);
        addressResultLoc.setLongitude(lng);
        return addressResultLoc;
    }

    /**
     * Builds a place from raw coordinates and then fills its name and address by reverse
     * geocoding, which may leave them as the Location constructor set them.
     */
    public Location buildLocation(double lat, double lng) {
        Location addressResultLoc = new Location(lat, lng);
        setLocationNameAddress(addressResultLoc, lat, lng);
        return addressResultLoc;
    }

    /**
     * Fills the name and address from the first reverse-geocoded match. With no geocoder on the
     * device or no match, nothing is changed. On an IOException only the name is set, to the
     * "current location" text.
     */
    public void setLocationNameAddress(Location addressResultLoc, double lat, double lng) {
        if (Geocoder.isPresent()) {
            Geocoder gc = new Geocoder(this);
            List<Address> addresses = null;
            try {
                // Runs the geocoder on the calling thread, so this call waits for its result
                // before returning.
                addresses = gc.getFromLocation(lat, lng, 1); // get the found Address Objects
                if (addresses != null && addresses.size() > 0) {
                    addressResultLoc.setName(addresses.get(0).getLocality()); //Here city
                    // Joins sub-locality, locality, admin area and country, skipping empty parts.
                    // Example: empty sub-locality, locality "Springfield", area "North", country
                    // "Land" gives "Springfield, North, Land".
                    addressResultLoc.setAddressLoc(
                            (TextUtils.isEmpty(addresses.get(0).getSubLocality()) ? "" : addresses.get(0).getSubLocality() + ", ") +
                                    (TextUtils.isEmpty(addresses.get(0).getLocality()) ? "" : addresses.get(0).getLocality() + ", ") +
                                    (TextUtils.isEmpty(addresses.get(0).getAdminArea()) ? "" : addresses.get(0).getAdminArea() + ", ") +
                                    (TextUtils.isEmpty(addresses.get(0).getCountryName()) ? "" : addresses.get(0).getCountryName()));
                }
            } catch (IOException e) {
                e.printStackTrace();
                addressResultLoc.setName(getString(R.string.current_location));
            }
        }
    }

    /**
     * Disconnects the location client when the screen stops, if it was ever built.
     */
    @Override
    protected void onStop() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onStop();
    }


    /**
     * Shows or hides the toolbar's delete icon; GONE is used so it takes no space when hidden.
     */
    private void showDeleteItem(boolean show) {
        findViewById(R.id.ivDeleteLocation).setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Runs once the location client connects. Permission was checked before the client was built,
     * but SecurityException is declared because the last-location call requires it.
     */
    @Override
    public void onConnected(Bundle connectionHint) throws SecurityException {

        // The last known location can be null, for example when the device has not recorded a fix
        // yet.
        android.location.Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        // A found location becomes the "current" entry, which addLocation inserts at the front;
        // without one, the no-device-location panel is shown instead of the pages.
        if (currentLocation != null) {
            Location location = buildLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
            location.setCurrent(true);
            addLocation(location);
        } else {
            mViewPager.setVisibility(View.GONE);
            findViewById(R.id.pageIndicatorView).setVisibility(View.INVISIBLE);
            findViewById(R.id.linDataNotFound).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.ivNotFound)).setImageResource(R.drawable.ic_menu_manage_location);
            ((TextView) findViewById(R.id.tvNotFound)).setText(getString(R.string.no_device_location));
        }
    }


    /**
     * Adds a place only if the list does not already hold an equal one, as judged by
     * Location.equals. The place is saved, the pages are redrawn, and a forecast is requested for
     * it.
     */
    public void addLocation(Location location) {
        if (!mLocations.contains(location)) {
            // The device location always goes first so the notification, which reads index 0,
            // shows it.
            if (location.isCurrent())
                mLocations.add(0, location);
            else
                mLocations.add(location);

            LocationUtil.saveLocation(location, MainActivity.this);
            refreshLocations();
            // Jumps to a searched place's new last page; a device-location entry does not move the
            // pager.
            if (!location.isCurrent())
                mViewPager.setCurrentItem(mLocations.size() - 1);
            // A newly added place usually has no response, so this normally calls the weather API;
            // the redraw above shows the page before data arrives.
            requestForecast(location);

            // Uses its own counter, separate from swipes, so every third added place tries to show
            // the interstitial.
            displayFullscreenAds("addPlaceCount");
        }
    }

    /**
     * Syncs the pager with mLocations and, when there is at least one place, brings back the pager
     * and updates the title, backdrop and delete button for the selected page. An empty list
     * leaves whatever panel was showing.
     */
    private void refreshLocations() {
        if (mSectionsPagerAdapter != null) {
            mSectionsPagerAdapter.setLocations(mLocations);
            mSectionsPagerAdapter.notifyDataSetChanged();
        } else {
            // The adapter gets the list itself, so later edits to mLocations are seen after
            // setLocations and notifyDataSetChanged.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mLocations);
            mViewPager.setAdapter(mSectionsPagerAdapter);
        }
        if (mLocations.size() > 0) {
            mViewPager.setVisibility(View.VISIBLE);
            findViewById(R.id.pageIndicatorView).setVisibility(View.VISIBLE);
            findViewById(R.id.linDataNotFound).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvToolbarTitle)).setText(mLocations.get(mViewPager.getCurrentItem()).getName());
            changeBackground();
            // The device location cannot be deleted, so the delete button is hidden on its page.
            showDeleteItem(!mLocations.get(mViewPager.getCurrentItem()).isCurrent());
        }

    }

    /**
     * Builds and connects the location client with this screen as its callbacks; onConnected or
     * onConnectionFailed follows. synchronized keeps two callers from building clients at the same
     * time.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Looks up the device location only when online. With fine-location permission the client is
     * built at once; otherwise permission is requested, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public void locationCheck() {
        if (NetworkUtil.isNetworkConnected(MainActivity.this)) {
            int fineLocationPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
            } else {
                // Request code 4397 is the one matched by onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4397);
            }
        }
    }

    /**
     * Only code 4397 is handled here; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 4397: {

                // An empty result array, which happens when the request is interrupted, counts as
                // denied and shows the permission-denied panel.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                } else {
                    mViewPager.setVisibility(View.GONE);
                    findViewById(R.id.pageIndicatorView).setVisibility(View.INVISIBLE);
                    findViewById(R.id.linDataNotFound).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.ivNotFound)).setImageResource(R.drawable.ic_location_permission_denid);
                    ((TextView) findViewById(R.id.tvNotFound)).setText(getString(R.string.permission_location_denied));
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reconnects the same client after a suspension instead of building a new one.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    /**
     * Any connection failure shows the no-device-location panel in place of the pages, even when
     * saved places exist.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mViewPager.setVisibility(View.GONE);
        findViewById(R.id.pageIndicatorView).setVisibility(View.INVISIBLE);
        findViewById(R.id.linDataNotFound).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.ivNotFound)).setImageResource(R.drawable.ic_menu_manage_location);
        ((TextView) findViewById(R.id.tvNotFound)).setText(getString(R.string.no_device_location));
    }

    /**
     * One handler for all drawer rows and the toolbar's pro text and gift icon; most drawer
     * actions close the drawer before starting another screen.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.linManageLocation:
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent manageLocationIntent = new Intent(MainActivity.this, ManageLocations.class);
                // Started for a result with code 4399, so the list is reloaded in onActivityResult
                // when the number of places changed.
                startActivityForResult(manageLocationIntent, 4399);
                break;

            case R.id.linNotification:

                // Flips the stored flag and the switch together. Turning it off cancels the
                // notification; turning it on posts one only if the first place has current data
                // cached.
                boolean swtState = getBooleanPrefrences("isNotificationEnabled", false);
                if (swtState) {
                    setBooleanPrefrences("isNotificationEnabled", false);
                    ((Switch) findViewById(R.id.switchNotification)).setChecked(false);
                    removeNotifications();
                } else {
                    setBooleanPrefrences("isNotificationEnabled", true);
                    ((Switch) findViewById(R.id.switchNotification)).setChecked(true);
                    // Same guard as in initData: makeNotification reads the first place's current
                    // conditions without null checks.
                    if (mLocations != null && mLocations.size() > 0
                            && mLocations.get(0).getWeatherResponse() != null
                            && mLocations.get(0).getWeatherResponse().getCurrently() != null
                    ) {
                        makeNotification(mLocations.get(0));
                    }
                }
                break;

            case R.id.linStatusBar:
                // Only the preference and switch change here; the status-bar icon takes effect the
                // next time makeNotification runs.
                boolean swtStateStatusbar = getBooleanPrefrences("isStatusBarNotificationEnabled", false);
                if (swtStateStatusbar) {
                    setBooleanPrefrences("isStatusBarNotificationEnabled", false);
                    ((Switch) findViewById(R.id.switchStatusBar)).setChecked(false);
                } else {
                    setBooleanPrefrences("isStatusBarNotificationEnabled", true);
                    ((Switch) findViewById(R.id.switchStatusBar)).setChecked(true);
                }
                break;
            case R.id.linGoToPro:
                drawerLayout.closeDrawer(GravityCompat.START);
                // Opens the store page of a separate package, falling back to the web page if no
                // app handles the store link.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.obbenex.weatherapppro"));
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obbenex.weatherapppro"));
                    startActivity(intent);
                }
                break;
            case R.id.linFeedbackSuggestion:
                drawerLayout.closeDrawer(GravityCompat.START);
                // SENDTO with a mailto address limits the chooser to email apps; the body starts
                // with the device summary from getEmailMsg, followed by a blank line.
                Intent emailFeedback = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.mainEmail), null));
                emailFeedback.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_and_suggestions));
                emailFeedback.putExtra(Intent.EXTRA_TEXT, getEmailMsg(this) + "\n\n");
                startActivity(Intent.createChooser(emailFeedback, getString(R.string.txt_send_email) + "..."));
                break;
            case R.id.linReportProblem:
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent emailProblem = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.mainEmail), null));
                emailProblem.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_problem));
                emailProblem.putExtra(Intent.EXTRA_TEXT, getEmailMsg(this) + "\n\n");
                startActivity(Intent.createChooser(emailProblem, getString(R.string.txt_send_email) + "..."));
                break;
            case R.id.linShareApp:
                drawerLayout.closeDrawer(GravityCompat.START);
                final String appName = getString(R.string.app_name);
                final String strAppLink = getString(R.string.playstore_link);
                String strShareMessage = getString(R.string.txt_share_app_msg) + " \n" + strAppLink;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                intent.putExtra(Intent.EXTRA_TEXT, strShareMessage);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via)));
                break;
            // Tapping the pro label only shows a short toast.
            case R.id.tvPro:
                Toast.makeText(MainActivity.this, "ProVersion", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ivGift:
                // The gift icon shows the interstitial only if one is already loaded; otherwise
                // the tap does nothing.
                if (mInterstitialAd != null) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a short snackbar anchored on the banner view, with a dismiss action that closes it
     * early.
     */
    public void showMessage(String message) {
        final Snackbar snackBar = Snackbar.make(mAdView, message, Snackbar.LENGTH_SHORT);
        snackBar.setAction(getString(R.string.dismiss), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackBar.dismiss();
            }
        });
        snackBar.show();
    }

    /**
     * Takes a View so it can be used as a click handler; the view is not used, and the search
     * result returns through onActivityResult with code 4398.
     */
    public void addLocation(View view) {
        openLocationSearch();
    }

    /**
     * Removes the selected place from the list and from storage, then redraws. The device-location
     * entry cannot be deleted, and an empty list or that entry shows the "cannot delete" message
     * instead.
     */
    public void deleteLocation(View view) {
        if (mLocations.size() > 0) {
            Location currlocation = mLocations.get(mViewPager.getCurrentItem());
            // The contains check is made before removing, so a place not found in the list falls
            // through to the message.
            if (!currlocation.isCurrent() && mLocations.contains(currlocation)) {
                mLocations.remove(currlocation);
                LocationUtil.removeLocation(currlocation, MainActivity.this);
                refreshLocations();
            } else {
                showMessage(getString(R.string.cannot_delete_location));
            }
        } else {
            showMessage(getString(R.string.cannot_delete_location));
        }
    }

    /**
     * Opens or closes the start-side drawer depending on its current state, standing in for the
     * disabled drawer toggle icon.
     */
    public void openCloseDrawer(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Copies the stored settings into the drawer's switches and radio buttons. Defaults are
     * notifications off, status-bar icon off, Celsius, km/h and 12-hour time.
     */
    private void initDrawerData() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isNotificationEnabled = sharedPreferences.getBoolean("isNotificationEnabled", false);
        ((Switch) findViewById(R.id.switchNotification)).setChecked(isNotificationEnabled);

        boolean isStatusBarNotificationEnabled = sharedPreferences.getBoolean("isStatusBarNotificationEnabled", false);
        ((Switch) findViewById(R.id.switchStatusBar)).setChecked(isStatusBarNotificationEnabled);

        radFerenhit = (RadioButton) findViewById(R.id.radFerenhit);
        radCelcius = (RadioButton) findViewById(R.id.radCelcius);
        radMiPerHour = (RadioButton) findViewById(R.id.radMiPerHour);
        radKmPerHour = (RadioButton) findViewById(R.id.radKmPerHour);
        radHr24 = (RadioButton) findViewById(R.id.radHr24);
        radHr12 = (RadioButton) findViewById(R.id.radHr12);

        boolean isCelsius = sharedPreferences.getBoolean("isCelsius", true);
        if (isCelsius)
            radCelcius.setChecked(true);
        else
            radFerenhit.setChecked(true);

        boolean isKmPerHour = sharedPreferences.getBoolean("isKmPerHour", true);
        if (isKmPerHour)
            radKmPerHour.setChecked(true);
        else
            radMiPerHour.setChecked(true);

        boolean is12HrFormat = sharedPreferences.getBoolean("is12HrFormat", true);
        if (is12HrFormat)
            radHr12.setChecked(true);
        else
            radHr24.setChecked(true);

        // Listeners are attached only after the initial states are set, so restoring the saved
        // choices does not trigger onCheckedChanged and its writes and broadcasts.
        radFerenhit.setOnCheckedChangeListener(this);
        radCelcius.setOnCheckedChangeListener(this);
        radMiPerHour.setOnCheckedChangeListener(this);
        radKmPerHour.setOnCheckedChangeListener(this);
        radHr24.setOnCheckedChangeListener(this);
        radHr12.setOnCheckedChangeListener(this);
    }

    /**
     * Saves the chosen unit or format and tells other screens to redraw. Checking one radio button
     * unchecks its pair, so work runs only for the button that became checked, and each change is
     * handled once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.radFerenhit:
                // Temperature and time format also appear in the notification and widgets, so
                // those are rebuilt too; speed changes below only send the broadcast.
                if (isChecked) {
                    setBooleanPrefrences("isCelsius", false);
                    sendRefreshBroadcast();
                    refreshWidgetAndNotification();
                }
                break;
            case R.id.radCelcius:
                if (isChecked) {
                    setBooleanPrefrences("isCelsius", true);
                    sendRefreshBroadcast();
                    refreshWidgetAndNotification();
                }
                break;
            case R.id.radMiPerHour:
                if (isChecked) {
                    setBooleanPrefrences("isKmPerHour", false);
                    sendRefreshBroadcast();
                }
                break;
            case R.id.radKmPerHour:
                if (isChecked) {
                    setBooleanPrefrences("isKmPerHour", true);
                    sendRefreshBroadcast();
                }
                break;
            case R.id.radHr24:
                if (isChecked) {
                    setBooleanPrefrences("is12HrFormat", false);
                    sendRefreshBroadcast();
                    refreshWidgetAndNotification();
                }
                break;
            case R.id.radHr12:
                if (isChecked) {
                    setBooleanPrefrences("is12HrFormat", true);
                    sendRefreshBroadcast();
                    refreshWidgetAndNotification();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the notification from the first place if it has current data, then asks every
     * home-screen widget of this provider to update.
     */
    private void refreshWidgetAndNotification() {
        if (mLocations != null && mLocations.size() > 0
                && mLocations.get(0).getWeatherResponse() != null
                && mLocations.get(0).getWeatherResponse().getCurrently() != null
        ) {
            makeNotification(mLocations.get(0));
        }
        Application application = MainActivity.this.getApplication();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(application);
        ComponentName thisWidget = new ComponentName(application, SimpleWidgetProvider.class);
        // With no widgets placed, the array is empty and no broadcast is sent.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int i = 0; i < allWidgetIds.length; i++) {
            // Sends one update broadcast per widget id, each carrying a one-element id array.
            int[] widgetIds = new int[]{allWidgetIds[i]};
            Intent update = new Intent(MainActivity.this, SimpleWidgetProvider.class);
            update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            sendBroadcast(update);
        }
    }

    /**
     * Sends a broadcast with the plain action "refreshData" so registered receivers can redraw
     * with the new settings.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("refreshData");
        sendBroadcast(intent);
    }

    /**
     * Stores an ad counter; commit writes at once, so the next read sees the new count.
     */
    private void updateAdsCountPrefrences(String prefKey, int counts) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(prefKey, counts);
        editor.commit();
    }

    /**
     * Returns 0 for a key never written, so the first displayFullscreenAds call for a key counts
     * as a multiple of three.
     */
    private int getAdsCountPrefrences(String prefKey) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getInt(prefKey, 0);
    }

    /**
     * Reads a flag from the same default preferences that makeNotification and initDrawerData
     * read, so the toggles and those methods agree.
     */
    private boolean getBooleanPrefrences(String prefKey, boolean defaultVal) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean(prefKey, defaultVal);
    }

    /**
     * Writes a flag to the default preferences with commit, so the new value is on disk before the
     * following broadcast or notification rebuild reads it.
     */
    public void setBooleanPrefrences(String prefKey, boolean val) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(prefKey, val);
        editor.commit();
    }

}
