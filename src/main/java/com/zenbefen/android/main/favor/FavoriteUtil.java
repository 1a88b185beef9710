package com.zenbefen.android.main.favor;

public class FavoriteUtil {
}
