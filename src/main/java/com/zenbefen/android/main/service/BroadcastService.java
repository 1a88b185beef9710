package com.zenbefen.android.main.service;

public class BroadcastService extends android.app.Service {
}
