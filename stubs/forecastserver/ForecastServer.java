// Stand-in for the app's forecast server, which is gone: a small HTTP server on this machine that
// answers GET /forecast/{latitude},{longitude}?units=ca (°C, km/h) with the JSON that the
// forecast models read. Every value is worked out from the coordinates and the clock: the zone
// from the longitude, sunrise and sunset from the latitude and the day of the year, temperatures
// from the latitude, season and hour, and the sky from a smooth field over place and time.
package forecastserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builds and serves made-up forecasts. start binds one HttpServer on the loopback address, and its
 * handler reads the coordinates from the path. It passes them, with the current epoch second, to
 * forecast, which builds the current, hourly and eight daily points through point, temperature and
 * sunriseSunset and has Gson write them as JSON.
 */
public class ForecastServer {
    private static final long HOUR = 3600, DAY = 86400;
    private static HttpServer server;

    /** Starts the server on localhost once; later calls keep the running one. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/forecast/", exchange -> {
            byte[] body;
            int status = 200;
            try {
                // The query string is never read, so the units parameter changes nothing: every
                // answer comes in the same units.
                String[] coordinates = exchange.getRequestURI().getPath().substring("/forecast/".length()).split(",");
                double lat = Double.parseDouble(coordinates[0]), lng = Double.parseDouble(coordinates[1]);
                if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
                    throw new IllegalArgumentException();
                }
                body = forecast(lat, lng, System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
            } catch (RuntimeException e) {
                status = 400;
                body = "bad coordinates".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static String forecast(double lat, double lng, long now) {
        int offsetHours = (int) Math.round(lng / 15);
        long offset = offsetHours * HOUR;
        long localMidnight = Math.floorDiv(now + offset, DAY) * DAY - offset;
        Map<String, Object> response = new LinkedHashMap<>();
        // The zone is a whole-hour offset with no daylight saving: longitude -74 gives
        // round(-4.93) = -5, so the ID is GMT-05:00.
        response.put("timezone", TimeZone.getTimeZone(String.format("GMT%+d", offsetHours)).getID());
        response.put("currently", point(lat, lng, now, offset));

        List<Object> hours = new ArrayList<>();
        for (long t = now - now % HOUR; t < now + 2 * DAY; t += HOUR) {
            hours.add(point(lat, lng, t, offset));
        }
        response.put("hourly", block(hours));

        List<Object> days = new ArrayList<>();
        for (int d = 0; d < 8; d++) {
            long midnight = localMidnight + d * DAY;
            Map<String, Object> day = point(lat, lng, midnight + 12 * HOUR, offset);
            long[] sun = sunriseSunset(lat, lng, midnight + 12 * HOUR);
            day.put("time", midnight);
            day.put("sunriseTime", String.valueOf(sun[0]));
            day.put("sunsetTime", String.valueOf(sun[1]));
            day.put("temperatureMin", round(temperature(lat, lng, midnight + 5 * HOUR, offset)));
            day.put("temperatureMax", round(temperature(lat, lng, midnight + 15 * HOUR, offset)));
            days.add(day);
        }
        response.put("daily", block(days));
        return new Gson().toJson(response);
    }

    private static Map<String, Object> block(List<Object> points) {
        Map<String, Object> block = new LinkedHashMap<>();
        @SuppressWarnings("unchecked")
        Map<String, Object> first = (Map<String, Object>) points.get(0);
        block.put("summary", first.get("summary") + " to start with.");
        block.put("data", points);
        return block;
    }

    /** Sunrise and sunset (epoch seconds) of the day holding t, from the solar declination. */
    static long[] sunriseSunset(double lat, double lng, long t) {
        double dayOfYear = (t / DAY) % 365.25;
        double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (dayOfYear + 10) / 365.25));
        double cosHourAngle = -Math.tan(Math.toRadians(lat)) * Math.tan(declination);
        // The clamp means there is always a sunrise and a sunset. In polar night the day lasts
        // about an hour: acos 0.99 is 0.14 rad, which makes half the day about 32 minutes. In
        // polar day it lasts about 23 hours.
        double hourAngle = Math.acos(Math.max(-0.99, Math.min(0.99, cosHourAngle)));
        long solarNoon = Math.floorDiv(t, DAY) * DAY + 12 * HOUR - Math.round(lng / 15 * HOUR);
        long half = Math.round(hourAngle / Math.PI * 12 * HOUR);
        return new long[]{solarNoon - half, solarNoon + half};
    }

    static double temperature(double lat, double lng, long t, long offset) {
        double season = Math.cos(2 * Math.PI * ((t / DAY) % 365.25 - 196) / 365.25) * Math.signum(lat);
        double localHour = ((t + offset) % DAY) / (double) HOUR;
        return 28 - 0.45 * Math.abs(lat) + season * Math.abs(lat) / 5
                + 5 * Math.sin(2 * Math.PI * (localHour - 9) / 24) + 2 * Math.sin(lng / 7 + t / (5.0 * DAY));
    }

    private static Map<String, Object> point(double lat, double lng, long t, long offset) {
        double temp = temperature(lat, lng, t, offset);
        double sky = Math.sin(lat / 3 + t / (9.0 * HOUR)) * Math.cos(lng / 5 + t / (31.0 * HOUR));
        double humidity = Math.min(0.99, 0.6 + 0.35 * sky);
        double wind = Math.abs(25 * Math.sin(lng / 4 + t / (13.0 * HOUR))) + 3;
        long[] sun = sunriseSunset(lat, lng, t);
        boolean day = t >= sun[0] && t < sun[1];
        boolean wet = sky > 0.55;
        String icon, summary;
        if (wet) {
            icon = temp < 0 ? "snow" : "rain";
            summary = temp < 0 ? "Snow" : "Rain";
        } else if (wind > 26) {
            icon = "wind";
            summary = "Windy";
        } else if (sky > 0.3) {
            icon = "cloudy";
            summary = "Overcast";
        } else if (sky > 0) {
            icon = day ? "partly-cloudy-day" : "partly-cloudy-night";
            summary = "Partly Cloudy";
        } else {
            icon = day ? "clear-day" : "clear-night";
            summary = "Clear";
        }
        double intensity = wet ? round((sky - 0.55) * 8) : 0;
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("time", t);
        point.put("summary", summary);
        point.put("icon", icon);
        point.put("precipIntensity", intensity == 0 ? "0" : String.valueOf(intensity));
        point.put("precipProbability", String.valueOf(round(Math.max(0, sky))));
        if (wet) {
            point.put("precipType", temp < 0 ? "snow" : "rain");
        }
        point.put("temperature", round(temp));
        point.put("apparentTemperature", round(temp - wind / 10));
        double gamma = Math.log(humidity) + 17.62 * temp / (243.12 + temp);
        point.put("dewPoint", String.valueOf(round(243.12 * gamma / (17.62 - gamma))));
        point.put("humidity", String.valueOf(round(humidity)));
        point.put("windSpeed", String.valueOf(round(wind)));
        point.put("pressure", round(1013 + 12 * Math.cos(lat / 9 + t / (40.0 * HOUR))));
        point.put("visibility", String.valueOf(round(wet ? 4 + 6 * (1 - sky) : 16)));
        return point;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
