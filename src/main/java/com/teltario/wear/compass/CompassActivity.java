package com.teltario.wear.compass;

import android.app.Activity;

/**
 * with no use activity
 */
public class CompassActivity extends Activity {
}
