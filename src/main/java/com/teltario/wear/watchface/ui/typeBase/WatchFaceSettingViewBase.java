/*
 * Base fragment for a watch face's color-theme list. A subclass names its face id and its
 * background entries, and this class loads one bitmap per entry from the zip archive, shows them
 * in a ListView and scrolls to the saved color. The host must call setResources, setZipRes,
 * setOptionBase and the static setId before the views are created. Tapping row n saves n as the
 * face's color, clears its holiday index, then broadcasts one intent to apply the options and
 * another that closes the settings activity.
 */
package com.teltario.wear.watchface.ui.typeBase;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.utils.ImageAdapter;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.OptionDataBase;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ZipResourceFile;

import java.util.ArrayList;

public abstract class WatchFaceSettingViewBase extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "SettingViewBase";
	private LinearLayout rootView;
	private Context mContext;
	private OptionDataBase mOptionDataBase = null;
	private Resources mRes = null;
	private ZipResourceFile mZipRes = null;
	/**
	 * Static, so one value is shared by every instance; readBitMap passes it to the image loader,
	 * while config lookups use getWatchFaceId instead.
	 */
	private static int mId = -1; /* To make sure it was assigned from out side.*/
	private String[] backgroundId;
	private ListView mListView;
	private ArrayList<Bitmap> mData = new ArrayList<Bitmap>();
	private int color;

	private int color2position(int color) {
		int pos = 0;
		// Positions and colors are the same index here; anything outside 0..length-1 falls back to
		// 0, e.g. with three backgrounds color 2 selects row 2 and color 5 selects row 0.
		if (backgroundId == null || color >= backgroundId.length || color < 0) {
			pos = 0; /*There's something not correct,give it default value.*/
		} else {
			pos = color;
		}
		return pos;
	}

	private void initColor() {
		color = mOptionDataBase.getConfigFromId("", this
				.getWatchFaceId()).getColor();
	}

	private int position2color(int position) {
		int color = 0;
		// Mirrors color2position, so an out-of-range row is saved as color 0.
		if (backgroundId == null || position >= backgroundId.length || position < 0) {
			color = 0; /*There's something not correct,give it default value.*/
		} else {
			color = position;
		}
		return color;
	}

	private Bitmap readBitMap(String fileName, float scale) {
		return ImageUtils.readBitMap(mZipRes, fileName, null, mContext, mId, scale);
	}

	private void saveConfigAndApply(Context context, int position) {
		/*First to save color option data base*/
		SingleConfig1 config = mOptionDataBase.getConfigFromId("", this
				.getWatchFaceId());
		config.setColor(position2color(position));
		// Every selection also resets the holiday index to the empty string.
		config.setHolidayIndexFromString("");
		// The config is saved before either broadcast is sent.
		mOptionDataBase.saveThisIdConfig(context, config);
		/* Secondly, to send broad cast to let wathface apply these options*/
		sendBroadcast2EventCenter();
		sendBroadcast2SettingActivity();
	}

	private void sendBroadcast2EventCenter() {
		Intent intent = new Intent();
		intent.setAction("com.teltario.wear.watchface.sendfacetype");
		// The flag is sent as false for every change made on this screen.
		intent.putExtra("isSwicthFromPhone", false);
		mContext.sendBroadcast(intent);
	}

	private void sendBroadcast2SettingActivity() {
		Intent intent = new Intent();
		intent.setAction("com.teltario.wear.watchface.finish.settingactivity");
		// Received by WatchFaceSettingActivity, which finishes itself on this action.
		mContext.sendBroadcast(intent);
	}

	public static void setId(int id) {
		mId = id;
	}

	protected abstract int getWatchFaceId();

	protected abstract String[] getBackgroundIds();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before the loop and before setSelection, since color2position clamps against
		// its length.
		backgroundId = getBackgroundIds();
		for (String string : backgroundId) {
			// One full-scale bitmap per entry, in entry order, so row n shows entry n.
			mData.add(readBitMap(string, 1.0f));
		}
		initColor();
		ImageAdapter adapter = new ImageAdapter(mContext, mRes, mData);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		mListView.setSelection(color2position(color));
	}

	@Override
	public void onAttach(Activity activity) {
		Log.v(TAG, "onAttach");
		super.onAttach(activity);
		// The activity serves as the context for image loading and for both broadcasts.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated through the injected resources, so setResources must already have been called.
		rootView = (LinearLayout) inflater.inflate(mRes.getLayout(R.layout.watchface_setting_view), container,
				false);
		mListView = (ListView) rootView.findViewById(R.id.colortheme_listview);
		return rootView;
	}

	@Override
	public void onDestroy() {
		mListView = null;
		rootView.removeAllViews();
		rootView = null;
		if (backgroundId != null) {
			backgroundId = null;
		}
		if (mData != null) {
			for (int i = 0; i < mData.size(); i++) {
				if (mData.get(i) != null) {
					// Bitmaps created in onActivityCreated are recycled here; null entries are
					// skipped.
					mData.get(i).recycle();
				}
			}
			mData.clear();
			mData = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row position becomes the saved color index directly.
		saveConfigAndApply(mContext, position);
	}

	public void setOptionBase(OptionDataBase OptionDataBase) {
		this.mOptionDataBase = OptionDataBase;
	}

	public void setResources(Resources mRes) {
		this.mRes = mRes;
	}

	public void setZipRes(ZipResourceFile mZipRes) {
		this.mZipRes = mZipRes;
	}
}
