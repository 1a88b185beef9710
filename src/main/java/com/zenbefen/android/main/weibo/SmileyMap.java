package com.zenbefen.android.main.weibo;

public class SmileyMap {
}
