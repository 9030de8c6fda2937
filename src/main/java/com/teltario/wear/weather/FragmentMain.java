/*
 * Shows the main weather page: a condition icon, the day's low and high temperatures, the current
 * temperature with its condition text, and the rain probability. Like FragmentDetail, it stores
 * the WeatherInfo parsed by setData in mInfos and renders it through refreshView, which skips
 * views not yet created; onCreateView re-applies stored data. The temperature unit is read from
 * OptionDataCenter on every refresh.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.watchface.datacenter.OptionDataCenter;
import com.teltario.wear.watchfacedatalayer.watchface.WeatherInfo;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;
import com.teltario.wear.weather.utils.WeatherUtil;

public class FragmentMain extends Fragment {

    WeatherInfo mInfos = null;
    ImageView mIconIv = null;
    TextView mTempTv;
    TextView mSummaryTv;
    TextView mRainTv;
    /**
     * Cached in onAttach and used by refreshView to resolve the weather icon, so refreshView
     * depends on the fragment having been attached first.
     */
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
        // Uses the round layout on Swift devices and the standard layout otherwise; findView
        // expects all four ids in either one.
        if (WeatherUtil.isSwift()) {
            v = inflater.inflate(R.layout.weather_fragment_main_round, container, false);
        } else {
            v = inflater.inflate(R.layout.weather_fragment_main, container, false);
        }
        findView(v);


        if (mInfos != null) {
            refreshView(this.mInfos);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        if (mIconIv != null) {
            mIconIv = null;
        }

        if (mTempTv != null) {
            mTempTv = null;
        }

        if (mSummaryTv != null) {
            mSummaryTv = null;
        }

        if (mRainTv != null) {
            mRainTv = null;
        }
        super.onDestroy();
    }

    private void findView(View parent) {
        mIconIv = (ImageView) parent.findViewById(R.id.weather_main_icon);
        mTempTv = (TextView) parent.findViewById(R.id.weather_main_temp);
        mTempTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());
        mSummaryTv = (TextView) parent.findViewById(R.id.weather_main_summary);
        mSummaryTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getMediumTypeface());
        mRainTv = (TextView) parent.findViewById(R.id.weather_main_rain);
        mRainTv.setTypeface(TypefaceUtils.getInstance(getActivity()).getLightTypeface());

        // On the wren product, the icon loses 10 px in each dimension and the three texts shrink
        // by 2, 3 and 3 px. The cast requires the icon's parent to be a LinearLayout, and
        // getTextSize returns pixels to match COMPLEX_UNIT_PX.
        if (SystemBuildUtils.getProduct().equalsIgnoreCase("wren")) {
            LinearLayout.LayoutParams lyParam = (LinearLayout.LayoutParams)mIconIv.getLayoutParams();
            lyParam.height = lyParam.height - 10;
            lyParam.width = lyParam.width - 10;
            mIconIv.setLayoutParams(lyParam);
            mTempTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mTempTv.getTextSize() - 2));
            mSummaryTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mSummaryTv.getTextSize() - 3));
            mRainTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mRainTv.getTextSize() - 3));
        }
    }

    private void refreshView(WeatherInfo info) {
        int resId = WeatherUtil.getWeatherNowIcon(mRes,
                info.getWeather(), true);

        if (mIconIv != null) {
            mIconIv.setImageResource(resId);
        }

        String degree;

        // true selects the temp_degree suffix and false selects temp_degree_f. getString needs the
        // fragment to be attached to an activity.
        if (true == OptionDataCenter.getInstance().getTempDegree()) {
            degree = getString(R.string.temp_degree);
        } else {
            degree = getString(R.string.temp_degree_f);
        }

        // low/high temperature of the day
        String text = "";

        if (true == OptionDataCenter.getInstance().getTempDegree()) {
            // Celsius path: both day temperatures are parsed from strings and passed through
            // halfGradeFloatToInt to give "<low><degree>/<high><degree>". Any exception leaves the
            // text empty.
            try {
            text = String.valueOf(CommonUtils.halfGradeFloatToInt(Float.parseFloat(info.getDayLowTemp()))) + degree
                    + "/" + String.valueOf(CommonUtils.halfGradeFloatToInt(Float.parseFloat(info.getDayHighTemp())))
                    + degree;
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            // Fahrenheit path: the text starts as -/- and stays that way if either string is not a
            // number, since only NumberFormatException is caught here.
            text = "-/-";
            try {
                text = String.valueOf(CommonUtils.c2f(Float.parseFloat(info.getDayLowTemp()))) + degree
                        + "/" + String.valueOf(CommonUtils.c2f(Float.parseFloat(info.getDayHighTemp())))
                        + degree;
            } catch (NumberFormatException e) {

            }
        }


        if (mTempTv != null) {
            mTempTv.setText(text);
        }

        // current temperature/weather text
        String text2 = "";
        // Integer.MIN_VALUE marks a missing current temperature and gives -/-; otherwise the text
        // is "<temp><degree>/<CONDITION>", with the condition text upper-cased.
        if (info.getTemperature() != Integer.MIN_VALUE) {
            text2 = (OptionDataCenter.getInstance().getTempDegree() ? info.getTemperature()
                    : CommonUtils.c2f(info.getTemperatureF()))
                    + degree
                    + "/"
                    + info.getWeatherText().toUpperCase();
        } else {
            text2 = "-/-";
        }


        if (mSummaryTv != null) {
            mSummaryTv.setText(text2);
        }

        String text3 = "";
        // Rain probability has no missing-value check, so a probability of 30 always renders as
        // "<label>:30%".
        text3 = getString(R.string.weather_rain) + ":"
                + info.getRainProbability() + "%";

        if (mRainTv != null) {
            mRainTv.setText(text3);
        }
    }

    public void setData(String data) {
        // Empty or invalid data leaves the previous weather and the views as they were.
        if (!"".equals(data) && WeatherInfo.isValid(data)) {
            this.mInfos = WeatherInfo.parser(data);
            refreshView(this.mInfos);
        }

    }

    public void setData(Bundle data) {
        setData(data.getString("otherWeatherInfos"));
        // Refreshes again from mInfos, so a valid bundle string renders twice and a rejected one
        // re-renders the earlier weather.
        if (mInfos != null) {
            refreshView(this.mInfos);
        }
    }
}
