/*
 * Lets the user pick a city from a list built out of two parallel string-array resources, city
 * names and time-zone IDs. Each row shows that city's current local time and its AM/PM marker.
 * Typing in the SearchView filters the full list by prefix on either the city name or the zone ID.
 * Tapping a row stores the city and zone and finishes the activity, and onDestroy then sends a
 * local broadcast that carries the city, the zone and the node ID. The broadcast is sent on every
 * destroy, including back and the back arrow, so a receiver may get the initial empty strings.
 */
package com.teltario.wear.watchface;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PersonalizeSelectCityActivity extends Activity implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {

    private static final String TAG = "PersonalizeSelectCity";
    private PersonalizeSelectCityAdapter mPersonalizeSelectCityAdapter;

    private LayoutInflater mInflater;

    private SearchView mSearchView;

    private String mSelectedCity = "";
    private String mSelectedZone = "";
    private String mCurrentNodeId;

    private ArrayList<PersonalizeSelectCityItem> mDefaultTimeZoneList = null;

    /**
     * Times are computed on every call from the current clock, so a row shows the time at the
     * moment it is bound.
     */
    class PersonalizeSelectCityItem {
        private final String mCityName;
        private final String mTimeZone;

        public PersonalizeSelectCityItem(String cityName, String timeZone) {
            mCityName = cityName;
            mTimeZone = timeZone;
        }

        /**
         * The "a" pattern yields only the AM/PM marker in the default locale. TimeZone.getTimeZone
         * falls back to GMT for an ID it does not recognise.
         */
        public String getAmPmAtZone() {
            SimpleDateFormat mADFormat = new SimpleDateFormat("a", Locale.getDefault());
            mADFormat.setTimeZone(TimeZone.getTimeZone(mTimeZone));
            return mADFormat.format(new Date());
        }

        public String getCityName() {
            return mCityName;
        }

        public String getTimeAtZone() {

            // "hh" is the 12-hour clock, so 13:05 in the zone shows as 01:05 and the PM comes from
            // getAmPmAtZone.
            SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
            mDateFormat.setTimeZone(TimeZone.getTimeZone(mTimeZone));
            return mDateFormat.format(new Date());
        }

        public String getTimeZone() {
            return mTimeZone;
        }

    }

    /**
     * setNameList stores the given list reference without copying it, so an unfiltered adapter
     * shares mDefaultTimeZoneList, and clear() empties that shared list too. After clear the list
     * field is null, so the adapter needs a new list before it draws again.
     */
    class PersonalizeSelectCityAdapter extends BaseAdapter {
        private List<PersonalizeSelectCityItem> mTimeZoneNameList = new ArrayList<PersonalizeSelectCityItem>();

        class ViewHolder {
            TextView city;
            TextView time;
            TextView am_or_pm;

        }

        public void clear() {
            mTimeZoneNameList.clear();
            mTimeZoneNameList = null;
        }

        @Override
        public int getCount() {
            return mTimeZoneNameList.size();
        }

        @Override
        public PersonalizeSelectCityItem getItem(int position) {
            return mTimeZoneNameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Row views are recycled: only a new view is inflated and has its three TextViews
            // cached in a ViewHolder tag; a reused view just has its text replaced.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.watchfaces_personalize_select_city_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.city = (TextView) convertView.findViewById(R.id.id_timezone_city);
                viewHolder.time = (TextView) convertView.findViewById(R.id.id_timezone_time);
                viewHolder.am_or_pm = (TextView) convertView.findViewById(R.id.id_timezone_ampm);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.city.setText(mTimeZoneNameList.get(position).getCityName());
            viewHolder.time.setText(mTimeZoneNameList.get(position).getTimeAtZone());
            viewHolder.am_or_pm.setText(mTimeZoneNameList.get(position).getAmPmAtZone());

            return convertView;
        }

        public void setNameList(ArrayList<PersonalizeSelectCityItem> TimeZoneNameList) {
            mTimeZoneNameList = TimeZoneNameList;
        }

    }

    /**
     * Names and IDs are paired by index, so name 0 goes with zone 0. The loop runs over the IDs
     * array, so the names array must be at least as long.
     */
    private ArrayList<PersonalizeSelectCityItem> getDefaultTimeZoneList() {
        ArrayList<PersonalizeSelectCityItem> defaultList = new ArrayList<PersonalizeSelectCityItem>();
        final String[] TZ_NAMES = getResources().getStringArray(R.array.cities_names);
        final String[] TZ_IDS = getResources().getStringArray(R.array.cities_tz);

        for (int i = 0; i < TZ_IDS.length; ++i) {
            defaultList.add(new PersonalizeSelectCityItem(TZ_NAMES[i], TZ_IDS[i]));
        }
        return defaultList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.teltario.wear.utils.AppUtils.setActivityScreenOrientation(this);
        setContentView(R.layout.watchfaces_personalize_select_city);
        StaticHelper.updateStatusBar(this);

        mInflater = LayoutInflater.from(this);

        // Kept so the result broadcast can say which watch the choice was made for.
        mCurrentNodeId = StaticHelper.getCurrentNodeId(getIntent(), getApplicationContext());

        ImageView backImg = (ImageView) findViewById(R.id.iv_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listview = (ListView) findViewById(R.id.id_config_timezone_listview);
        mDefaultTimeZoneList = getDefaultTimeZoneList();
        mPersonalizeSelectCityAdapter = new PersonalizeSelectCityAdapter();
        listview.setAdapter(mPersonalizeSelectCityAdapter);
        // The full default list is the starting content; notifyDataSetChanged redraws the ListView
        // with it.
        mPersonalizeSelectCityAdapter.setNameList(mDefaultTimeZoneList);
        mPersonalizeSelectCityAdapter.notifyDataSetChanged();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only clicks from the time-zone list are handled, and the row's item supplies
                // both stored values.
                switch (parent.getId()) {
                    case R.id.id_config_timezone_listview:
                        PersonalizeSelectCityItem item = (PersonalizeSelectCityItem) parent.getItemAtPosition(position);
                        mSelectedCity = item.getCityName();
                        mSelectedZone = item.getTimeZone();
                        // Finishing leads to onDestroy, which reports the stored values.
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

        listview.setTextFilterEnabled(true);
        listview.setFastScrollAlwaysVisible(true);
        listview.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        listview.setFastScrollEnabled(true);
        listview.setTextFilterEnabled(true);
        mSearchView = (SearchView) findViewById(R.id.id_config_timezone_searchview);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnSuggestionListener(this);
        mSearchView.setIconifiedByDefault(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
        mSearchView.setSearchableInfo(info);
        mSearchView.setQueryRefinementEnabled(true);

        // Looks up the platform's internal SearchView child IDs by name; the close button is
        // hidden only when it is found.
        int searchCloseID = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeBtn = (ImageView) mSearchView.findViewById(searchCloseID);
        if (closeBtn != null) {

            closeBtn.setVisibility(View.GONE);
        }
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) mSearchView.findViewById(mSearchView.getContext()
                .getResources().getIdentifier("android:id/search_src_text", null, null));
        // A threshold of 1 lets the text field offer completions after the first typed character.
        searchTextView.setThreshold(1);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy mSelectedCity:" + mSelectedCity + ", mSelectedZone:" + mSelectedZone);
        // Report the chosen city and time zone back to listeners
        Intent intent = new Intent("watchface.intent.action.timezone_feedback");
        // The extras use these exact key strings, and receivers must match them.
        Bundle bundle = new Bundle();
        bundle.putString("watchface.customzied.city", mSelectedCity);
        bundle.putString("watchface.customzied.timezone", mSelectedZone);
        bundle.putString("nodeId", mCurrentNodeId);

        intent.putExtras(bundle);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        // Drops references and empties both lists after the result has been sent.
        mSearchView = null;
        mInflater = null;
        if (mPersonalizeSelectCityAdapter != null) {
            mPersonalizeSelectCityAdapter.clear();
            mPersonalizeSelectCityAdapter = null;
        }

        if (mDefaultTimeZoneList != null) {
            mDefaultTimeZoneList.clear();
            mDefaultTimeZoneList = null;
        }
        System.gc();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent action (" + intent.getAction() + ")");
        // A search intent only fills the query field; passing false means onQueryTextSubmit is not
        // invoked.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Log.d(TAG, "onNewIntent query (" + query + ")");
            mSearchView.setIconified(false);
            mSearchView.setQuery(query, false);
        } else {
            // Any other intent replaces the stored intent and rebuilds the screen through
            // onCreate(null), which also re-reads the node ID from the new intent.
            setIntent(intent);
            onCreate(null);
        }
    }

    @Override
    public boolean onQueryTextChange(String changeText) {
        Log.d(TAG, "onQueryTextChange changeText (" + changeText + ")");
        // The search always starts from the full default list, so deleting characters widens the
        // results again. An empty query matches every item because every string starts with "",
        // which restores the whole list. Returning false leaves SearchView's default handling in
        // place.
        mPersonalizeSelectCityAdapter.setNameList(search(changeText.toLowerCase()));
        mPersonalizeSelectCityAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering has already happened on each text change, so submitting only removes focus
        // from the field.
        mSearchView.clearFocus();
        return false;
    }

    /**
     * Case-insensitive prefix match: the word is lowercased by the caller, and each name and zone
     * ID is lowercased here. For example, "to" keeps a city whose name starts with "To", and
     * "asia/" keeps zones whose ID starts with "Asia/".
     */
    private ArrayList<PersonalizeSelectCityItem> search(String word) {
        ArrayList<PersonalizeSelectCityItem> filterList = new ArrayList<PersonalizeSelectCityItem>();
        for (PersonalizeSelectCityItem item : mDefaultTimeZoneList) {
            if (item.getCityName().toLowerCase().startsWith(word)
                    || item.getTimeZone().toLowerCase().startsWith(word)) {
                filterList.add(item);
            }
        }
        return filterList;
    }

    @Override
    public boolean onSuggestionClick(int position) {

        // Returning false here and in onSuggestionSelect leaves suggestion handling to
        // SearchView's default behaviour.
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }
}
