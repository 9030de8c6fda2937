/*
 * Base activity that applies the app's screen orientation rule on creation and handles the action
 * bar home/up button as a back press, passing other menu items to the default handling.
 */
package com.teltario.wear.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.teltario.wear.utils.AppUtils;

public class CommonActionBarActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppUtils.setActivityScreenOrientation(this);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
