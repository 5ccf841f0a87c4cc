package com.ironsource.sdk.controller;

import android.app.Activity;

/**
 * Stand-in for the IronSource SDK's own {@code ControllerActivity} (its opt-in screen); the app
 * only checks whether an activity is one.
 */
public class ControllerActivity extends Activity {
}
