package com.zenbefen.android.main.common;

public class HandlerImage {
}
