package com.zenbefen.android.main.weather;

public class WeatherProcessor {
}
