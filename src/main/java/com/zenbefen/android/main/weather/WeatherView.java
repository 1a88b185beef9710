package com.zenbefen.android.main.weather;

public class WeatherView extends android.widget.LinearLayout {
}
