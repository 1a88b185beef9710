package com.zenbefen.android.widget.uikit;

public class MMAlert {
}
