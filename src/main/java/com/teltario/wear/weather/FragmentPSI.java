/*
 * Shows one air-quality reading as a band icon, a fixed title and the raw value text. setData
 * parses weather JSON into mInfos and calls refreshView. onCreateView binds the views and replays
 * stored data, and every view write is null-checked, so data may arrive before inflation or after
 * onDestroy.
 */
package com.teltario.wear.weather;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;

public class FragmentPSI extends Fragment{
	WeatherInfo mInfos = null;
	ImageView mIconIv = null;
	TextView mTitleTv, mValueTv;
		
	private void findView(View view) {
		mIconIv = (ImageView) view.findViewById(R.id.weather_psi_icon);
		
		mTitleTv = (TextView) view.findViewById(R.id.weather_psi_title);
		mTitleTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
		
		mValueTv = (TextView) view.findViewById(R.id.weather_psi_value);
		mValueTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
	}
	
	private void refreshView(WeatherInfo infos) {
    	
		int iconResId = 0;
		String psiValue = infos.getAQIValue();
		// parseInt throws NumberFormatException for null or non-numeric text such as "n/a", which
		// falls back to the icon used for zero.
		try {
			iconResId = getResID(Integer.parseInt(psiValue));
		} catch (NumberFormatException ex) {
			iconResId = R.drawable.asus_weather_psi_0;
		}
		if (mIconIv != null) {
			mIconIv.setImageResource(iconResId);
		}

		if (mTitleTv != null) {
			mTitleTv.setText(R.string.weather_psi);
		}
		
		if (mValueTv != null) {
			mValueTv.setText(infos.getAQIValue());
		}
	}
	
	/**
	 * Each band includes its upper bound, so 50 stays in 0–50 and 51 moves to 51–100. Negative
	 * values and anything above 500 match no branch and keep the default icon.
	 */
	int getResID(int psiValue) {
		int id = R.drawable.asus_weather_psi_0;
		if (psiValue == 0) {
			id = R.drawable.asus_weather_psi_0;
		} else if (psiValue > 0 && psiValue <= 50) {
			id = R.drawable.asus_weather_psi_0_50;
		} else if (psiValue > 50 && psiValue <= 100) {
			id = R.drawable.asus_weather_psi_51_100;
		} else if (psiValue > 100 && psiValue <= 149) {
			id = R.drawable.asus_weather_psi_101_149;
		} else if (psiValue > 149 && psiValue <= 199) {
			id = R.drawable.asus_weather_psi_150_199;
		} else if (psiValue > 199 && psiValue <= 299) {
			id = R.drawable.asus_weather_psi_200_299;
		} else if (psiValue > 299 && psiValue <= 500) {
			id = R.drawable.asus_weather_psi_300_500;
		}
		return id;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.weather_fragment_psi, container, false);
		findView(view);
		if (mInfos != null) {
			refreshView(mInfos);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		mIconIv = null;
		mTitleTv = null;
		mValueTv = null;
		super.onDestroy();
	}

	public void setData(Bundle infos) {
		// Refreshes again after setData(String) has run. If the new string was rejected, this
		// redraws the previous data.
		setData(infos.getString("otherWeatherInfos"));
		if (mInfos != null) {
			refreshView(mInfos);
		}
	}

	public void setData(String jsonStr) {
		// Empty or invalid JSON is ignored, so mInfos and the views keep the previous data.
		if (!"".equals(jsonStr)) {
			if (WeatherInfo.isValid(jsonStr)) {
				mInfos = WeatherInfo.parser(jsonStr);
				refreshView(mInfos);
			}
		}
	}
}
