package com.ellaza.meldeza.launcher.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Weather of one day, as MainActivity.resolveWeatherData reads it from the weather service: the
 * current weather carries the location, the publish date and the forecast list, and each forecast
 * day its index levels (airMap: index type -> level, type 1 being air quality). weatherIcon is the
 * weather code as text, used as an index into the weather names and icons.
 */
public class WeatherInfo {
    private String temperature;
    private String time;
    private String weatherIcon;
    private String windDirection;
    private String windPower;
    private String location;
    private String publishDate;
    private Map<Integer, Integer> airMap;
    private List<WeatherInfo> weatherList = new ArrayList<WeatherInfo>();

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public Map<Integer, Integer> getAirMap() {
        return airMap;
    }

    public void setAirMap(Map<Integer, Integer> airMap) {
        this.airMap = airMap;
    }

    public List<WeatherInfo> getWeatherList() {
        return weatherList;
    }

    public void setWeatherList(List<WeatherInfo> weatherList) {
        this.weatherList = weatherList;
    }
}
