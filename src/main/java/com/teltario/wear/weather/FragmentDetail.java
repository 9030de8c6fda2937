/*
 * Shows a weather detail page with UV index, humidity, and a sunrise or sunset time. Weather JSON
 * passed to setData is parsed into a WeatherInfo, stored in mInfos, and written to the text views
 * by refreshView. Because data can arrive before or after the views exist, refreshView skips null
 * views and onCreateView re-applies any stored data.
 */
package com.teltario.wear.weather;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.FontIconUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;
import com.teltario.wear.weather.utils.WeatherUtil;

public class FragmentDetail extends Fragment {

    /**
     * The last weather that parsed successfully; it stays null until valid data arrives and is
     * kept when later data is rejected.
     */
    WeatherInfo mInfos = null;
    TextView uvTitleTv;
    TextView uvTv;
    TextView humidityTitleTv;
    TextView humidityTv;
    TextView sunTitleTv;
    TextView sunTimeTv;
    Resources mRes;

    @Override
    public void onAttach(Activity activity) {
        mRes = getActivity().getResources();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        // Uses the round layout on Swift devices and the standard one otherwise. Both layouts must
        // contain every id that findView looks up, because the found views are used without null
        // checks.
        if (WeatherUtil.isSwift()) {
            v = inflater.inflate(R.layout.weather_fragment_detail_round, container, false);
        } else {
            v = inflater.inflate(R.layout.weather_fragment_detail, container, false);
        }

        findView(v);

        // Applies data that was delivered before this view existed.
        if (mInfos != null) {
            refreshView(this.mInfos);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // Once these are cleared, later refreshView calls skip the views instead of writing into
        // discarded ones.
        if (uvTv != null) {
            uvTv = null;
        }

        if (humidityTv != null) {
            humidityTv = null;
        }

        if (sunTitleTv != null) {
            sunTitleTv = null;
        }

        if (sunTimeTv != null) {
            sunTimeTv = null;
        }
        super.onDestroy();
    }

    private void findView(View parent) {

        // Titles get the medium typeface and values get the light typeface.
        uvTitleTv = (TextView) parent.findViewById(R.id.weather_uv_title);
        uvTitleTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getMediumTypeface());

        uvTv = (TextView) parent.findViewById(R.id.weather_uv_value);
        uvTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());

        humidityTitleTv = (TextView) parent.findViewById(R.id.weather_humidity_title);
        humidityTitleTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getMediumTypeface());

        humidityTv = (TextView) parent.findViewById(R.id.weather_humidity_value);
        humidityTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());

        sunTitleTv = (TextView) parent.findViewById(R.id.weather_sunrise_sunset);
        sunTitleTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getMediumTypeface());

        sunTimeTv = (TextView) parent.findViewById(R.id.weather_sunrise_sunset_time);
        sunTimeTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());

        // Applies only on the wren product, compared case-insensitively. getTextSize returns
        // pixels, so setting the size with COMPLEX_UNIT_PX shrinks the text by exactly 4 px, for
        // example from 24 px to 20 px.
        if (SystemBuildUtils.getProduct().equalsIgnoreCase("wren")) {
            sunTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (sunTimeTv.getTextSize() - 4));
        }
    }

    private void refreshView(WeatherInfo info) {
        if (uvTv != null) {
            // -1 marks a missing value and is shown as -/-; any other value is shown as is, so
            // humidity 65 becomes "65".
            if (info.getUltraviolet() == -1) {
                uvTv.setText("-/-");
            } else {
                uvTv.setText(String.valueOf(info.getUltraviolet()));
            }
        }

        if (humidityTv != null) {
            if (info.getHumidity() == -1) {
                humidityTv.setText("-/-");
            } else {
                humidityTv.setText(String.valueOf(info.getHumidity()));
            }
        }

        // The title follows the icon CommonUtils picks for this weather's JSON: the sunrise icon
        // selects the sunrise label, and any other result selects the sunset label.
        if(CommonUtils.getSunRiseSetIcon(WeatherInfo.toJason(info)) == FontIconUtils.getSunRise()) {
            if (sunTitleTv!= null) {
                sunTitleTv.setText(R.string.weather_sunrise);
            }
        } else {
            if (sunTitleTv != null) {
                sunTitleTv.setText(R.string.weather_sunset);
            }
        }
        if (sunTimeTv != null) {
            sunTimeTv.setText(CommonUtils.getSunRiseSet(WeatherInfo.toJason(info)));
        }
    }

    public void setData(String data) {
        // Empty strings and data that fails WeatherInfo.isValid are dropped, which leaves mInfos
        // and the views unchanged.
        if (!"".equals(data) && WeatherInfo.isValid(data)) {
            this.mInfos = WeatherInfo.parser(data);
            refreshView(this.mInfos);
        }
    }

    public void setData(Bundle data) {
        setData(data.getString("otherWeatherInfos"));
        // Refreshes again from mInfos, so a valid bundle string renders twice and a rejected one
        // re-renders the previously stored weather.
        if (mInfos != null) {
            refreshView(this.mInfos);
        }
    }
}
