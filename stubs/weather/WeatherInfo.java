// Stand-in for the weather client (not served): the weather of one place, with a plain solid icon.
package weather;

import android.graphics.Bitmap;
import android.graphics.Color;

public class WeatherInfo {
    private final String place;
    private final String condition;
    private final int temperature;
    private final String windDirection;
    private final int windSpeed;
    private final int humidity;
    private final int pressure;
    private final int visibility;
    private final String date;
    private final Bitmap icon;

    WeatherInfo(String place, String condition, int temperature, String windDirection, int windSpeed, int humidity,
        int pressure, int visibility, String date, boolean withIcon) {
        this.place = place;
        this.condition = condition;
        this.temperature = temperature;
        this.windDirection = windDirection;
        this.windSpeed = windSpeed;
        this.humidity = humidity;
        this.pressure = pressure;
        this.visibility = visibility;
        this.date = date;
        this.icon = withIcon ? makeIcon(condition) : null;
    }

    private static Bitmap makeIcon(String condition) {
        int color;
        switch (condition) {
            case "Sunny": color = Color.rgb(255, 193, 7); break;
            case "Rain": color = Color.rgb(33, 150, 243); break;
            case "Snow": color = Color.rgb(224, 247, 250); break;
            case "Fog": color = Color.rgb(158, 158, 158); break;
            default: color = Color.rgb(96, 125, 139); break;
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public String getDate() {
        return date;
    }

    public String getTemperature() {
        return String.valueOf(temperature);
    }

    public String getPlace() {
        return place;
    }

    public String getCondition() {
        return condition;
    }

    /** Wind chill (the North American formula; the temperature itself above 10 ℃ or in light wind). */
    public String getWindChill() {
        double chill = temperature;
        if (temperature <= 10 && windSpeed > 4.8) {
            double v = Math.pow(windSpeed, 0.16);
            chill = 13.12 + 0.6215 * temperature - 11.37 * v + 0.3965 * temperature * v;
        }
        return Math.round(chill) + " ℃";
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindSpeed() {
        return windSpeed + " km/h";
    }

    public String getHumidity() {
        return humidity + " %";
    }

    public String getVisibility() {
        return visibility + " km";
    }

    public String getPressure() {
        return pressure + " hPa";
    }

    public Bitmap getIcon() {
        return icon;
    }
}
