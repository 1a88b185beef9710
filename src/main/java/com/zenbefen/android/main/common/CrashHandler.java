package com.zenbefen.android.main.common;

public class CrashHandler {
}
