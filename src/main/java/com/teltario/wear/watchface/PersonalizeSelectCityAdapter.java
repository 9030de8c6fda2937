/*
 * Presents PersonalizeSelectCityItem entries as rows of city name, current time and AM/PM marker.
 * Each row is filled when it is bound, reusing a cached ViewHolder for recycled rows.
 */
package com.teltario.wear.watchface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltario.watchmanager.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalizeSelectCityAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Static, so every instance shares one list, and each constructor call replaces it for all of
	 * them.
	 */
	private static List<PersonalizeSelectCityItem>  mTimeZoneNameList;
	
	public PersonalizeSelectCityAdapter(Context context, ArrayList<PersonalizeSelectCityItem> list) {		
		mContext = context;
		mTimeZoneNameList = list;
	}
	
	@Override
	public PersonalizeSelectCityItem getItem(int position) {
		return mTimeZoneNameList.get(position);
	}
	
	@Override
	public int getCount() {
		return mTimeZoneNameList.size();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public final class ViewHolder {
        public TextView city;
        public TextView time;
        public TextView am_or_pm;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) { 
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied.
			convertView = View.inflate(mContext, R.layout.watchfaces_personalize_select_city_item, null);
			holder = new ViewHolder();
			holder.city=(TextView) convertView.findViewById(R.id.id_timezone_city);
			holder.time=(TextView) convertView.findViewById(R.id.id_timezone_time);
			holder.am_or_pm=(TextView) convertView.findViewById(R.id.id_timezone_ampm);
			convertView.setTag(holder);
		} else { 
			holder = (ViewHolder)convertView.getTag();
		}
		holder.city.setText(mTimeZoneNameList.get(position).getCityName());
		// The time is computed at bind time, so a row shows a new time only when it is rebound.
		holder.time.setText(mTimeZoneNameList.get(position).getTimeAtZone());
		holder.am_or_pm.setText(mTimeZoneNameList.get(position).getAmPmAtZone());
		
		return convertView;
	}
}
