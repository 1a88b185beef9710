package com.zenbefen.android.main.listeners;

public abstract class OnClickEffectiveListener implements android.view.View.OnClickListener {
}
