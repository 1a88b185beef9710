package com.zenbefen.android.main.welcome;
import com.zenbefen.android.main.BaseActivity;

public class WelcomeActivity extends BaseActivity {
}
