package com.zenbefen.android.main.loc;

public class LocationUtil {
}
