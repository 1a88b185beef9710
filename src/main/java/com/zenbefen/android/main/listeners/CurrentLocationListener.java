package com.zenbefen.android.main.listeners;

public class CurrentLocationListener {
}
