package com.syderia.app;

import com.syderia.app.bluetooth.plus.ObserverActivity;

/**
 * Base of the app's screens: each one hears the watch through ObserverActivity.
 */
public class BaseActivity extends ObserverActivity {
}
