// Stand-in for the weather client (not served): answers a city from the small table below, no network.
// An unknown city gives a null info and NO_SUCH_PLACE; results arrive on the main thread.
package weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherClient {
    public enum Status { OK, NO_SUCH_PLACE }

    public enum SearchMode { PLACE_NAME }

    public enum TemperatureUnit { CELSIUS }

    // place, condition, temperature (℃), wind direction, wind speed (km/h), humidity (%), pressure (hPa), visibility (km)
    private static final Object[][] TABLE = {
            {"London", "Rain", 9, "SW", 22, 87, 1008, 6},
            {"Paris", "Cloudy", 12, "W", 15, 76, 1013, 10},
            {"Madrid", "Sunny", 24, "NE", 9, 35, 1019, 20},
            {"New York", "Cloudy", 15, "NW", 18, 60, 1016, 14},
            {"Moscow", "Snow", -6, "N", 20, 82, 1022, 3},
            {"Tokyo", "Sunny", 19, "SE", 11, 58, 1014, 16},
            {"Cairo", "Sunny", 31, "N", 13, 28, 1011, 18},
            {"Sydney", "Fog", 14, "S", 6, 95, 1017, 1},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean icons;

    public static WeatherClient create(int timeoutMs, boolean debug) {
        return new WeatherClient();
    }

    public void setIcons(boolean icons) {
        this.icons = icons;
    }

    public void setUnit(TemperatureUnit unit) {
        // Celsius is the only unit.
    }

    public void setSearchMode(SearchMode mode) {
        // Search by place name is the only mode.
    }

    public void requestWeather(Context context, String city, final WeatherListener callback) {
        Object[] row = null;
        for (Object[] r : TABLE) {
            if (city != null && ((String) r[0]).equalsIgnoreCase(city.trim())) {
                row = r;
                break;
            }
        }
        final WeatherInfo info = row == null ? null : new WeatherInfo((String) row[0], (String) row[1], (Integer) row[2],
                (String) row[3], (Integer) row[4], (Integer) row[5], (Integer) row[6], (Integer) row[7],
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), icons);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWeather(info, info == null ? Status.NO_SUCH_PLACE : Status.OK);
            }
        });
    }
}
