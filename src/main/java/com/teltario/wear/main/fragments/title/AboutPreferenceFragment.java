/*
 * Fills the about preference list from R.xml.about_preferences and sets the version entry's
 * summary to the app's versionName. It also wires two entries: "terms" starts OpenLicenseActivity
 * and "inspire" records a flag through InspireAsusUtils. The list must be inflated before any
 * lookup by key, so onCreate adds the resource first.
 */
package com.teltario.wear.main.fragments.title;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.teltario.watchmanager.R;
import com.teltario.wear.utils.InspireAsusUtils;

public class AboutPreferenceFragment extends PreferenceFragment {
	private static final String KEY_VERSION_NUMBER = "version_number";
    private static final String URL_TERMS_OF_USE = "http://www.vendor.example/Terms_of_Use_Notice_Privacy_Policy/Official-Site";
    private static final String URL_PRIVACY_POLICY = "http://www.vendor.example/Terms_of_Use_Notice_Privacy_Policy/Privacy_Policy";

    private Context mContext;

	/**
	 * Reads this package's own PackageInfo. A NameNotFoundException is only printed, and the
	 * summary then keeps whatever the XML defines. Needs the preferences already added, because
	 * findPreference returns null for a key not yet in the hierarchy and setSummary would then
	 * throw.
	 */
	private void setVersionName() {

		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), PackageManager.GET_SIGNATURES);

			String version = info.versionName;
			Preference p = findPreference(KEY_VERSION_NUMBER);
			p.setSummary(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Context c) {
		super.onAttach(c);
		mContext = c;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.about_preferences);
		// Runs after addPreferencesFromResource, because setVersionName and both findPreference
		// calls below rely on the inflated keys.
		setVersionName();
		Preference terms = findPreference("terms");
		terms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
				Context context = getActivity().getApplicationContext();
				// Builds an explicit intent from the application context. Returning true marks the
				// click as handled.
				intent.setClass(context, OpenLicenseActivity.class);
				startActivity(intent);

				return true;
			}

		});
		Preference inspire = findPreference("inspire");
		inspire.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {

			    // Saves whether this preference is enabled as the inspiring flag, with the host
			    // activity as context.
			    InspireAsusUtils.writeIsInspiring(getActivity(), preference.isEnabled());

				return true;
			}

		});
	}

}
