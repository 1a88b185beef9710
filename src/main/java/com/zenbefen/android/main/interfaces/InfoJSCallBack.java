package com.zenbefen.android.main.interfaces;

public class InfoJSCallBack {
}
