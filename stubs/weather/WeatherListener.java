// Stand-in for the weather client (not served): the result callback, called on the main thread.
package weather;

public interface WeatherListener {
    void onWeather(WeatherInfo info, WeatherClient.Status status);
}
