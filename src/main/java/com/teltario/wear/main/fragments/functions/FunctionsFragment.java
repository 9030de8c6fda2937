/*
 * Drives the main screen's three entry tiles: customize (or settings), apps and watch faces. Once
 * the view exists, onViewCreated looks up the views and shifts each tile so that its label's
 * measured text is centered on a fixed dimension line. It also installs click listeners that do
 * nothing until MainActivity reports the device info as synced. Callers outside the fragment then
 * switch the customize tile between its customize and settings forms, enable or disable it, and
 * push the two-digit counts of apps and watch faces. Those public setters rely on the view fields,
 * so they only work after onViewCreated has run.
 */
package com.teltario.wear.main.fragments.functions;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.recommendedapp.RecommendedAppsActivity;
import com.teltario.wear.utils.DataManagerUtils;
import com.teltario.wear.watchface.PersonalizeSettingActivity;
import com.teltario.wear.watchface.PersonalizeViewWatchActivity;
import com.teltario.wear.watchface.WatchFacesEditActivity;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class FunctionsFragment extends Fragment {
    private static final String TAG = "FunctionsFragment";

    // customize
    private View mCustomizeLayout;
    private TextView mCustomizeTextView;
    private Button mCustomizeButton;
    /**
     * Same view as mCustomizeLayout, since both come from R.id.customizeLayout; this reference
     * carries the click listener and clickable state, the other one the margins.
     */
    private View mCustomizeView;
    // apps
    private View mAppsLayout;
    private TextView mAppsTextView;
    private View mAppsView;
    private TextView mAppsNumTextView;

    // watch faces
    private View mWatchFacesLayout;
    private TextView mWatchFacesTextView;
    private View mWatchFacesView;
    private TextView mWatchFacesNumTextView;

    /**
     * Formats a count for the number labels; any value up to 9 gets a leading zero, so 7 becomes
     * "07", while 12 and 123 stay "12" and "123".
     */
    private String createNumString(int num) {
        String result = "" + num;

        // single digit needs a leading 0
        if (num <= 9) {
            result = "0" + num;
        }
        return result;
    }

    /**
     * Must run before initAllViews and every public setter, which all dereference these fields
     * without null checks.
     */
    private void findAllViews(View rootView) {
        mCustomizeLayout = rootView.findViewById(R.id.customizeLayout);
        mAppsLayout = rootView.findViewById(R.id.appsLayout);
        mWatchFacesLayout = rootView.findViewById(R.id.watchFacesLayout);

        mCustomizeView = rootView.findViewById(R.id.customizeLayout);
        mAppsView = rootView.findViewById(R.id.appsLayout);
        mWatchFacesView = rootView.findViewById(R.id.watchFacesLayout);
        mWatchFacesView.setTag("watch_num");

        mCustomizeTextView = (TextView) rootView.findViewById(R.id.customizeTextView);
        mCustomizeButton = (Button) rootView.findViewById(R.id.customizeButton);
        mAppsTextView = (TextView) rootView.findViewById(R.id.appsTextView);
        mWatchFacesTextView = (TextView) rootView.findViewById(R.id.watchFacesTextView);
        mAppsNumTextView = (TextView) rootView.findViewById(R.id.appsNumTextView);
        mWatchFacesNumTextView = (TextView) rootView.findViewById(R.id.watchFacesNumTextView);
    }

    /**
     * Picks between the enabled and disabled label colors; setEnableCustomize applies it in both
     * the customize and the settings form.
     */
    private int getCustomizeTextViewColor(boolean isEnabled) {
        if (isEnabled) {
            return getResources().getColor(R.color.main_customize_text_color);
        } else {
            return getResources().getColor(R.color.main_customize_text_color_disable);
        }
    }

    private void initAllViews() {
        // customize
        int centerLineMarginLeft = getActivity().getResources().getDimensionPixelSize(
                R.dimen.main_customize_center_line_margin_left);
        Log.d(TAG, "initAllViews, centerLineMarginLeft=" + centerLineMarginLeft);
        // The label is measured from its text and paint rather than from getWidth, because this
        // runs from onViewCreated before the first layout pass, when the view's own width is not
        // known yet.
        int textViewWidth = measureTextViewWidth(mCustomizeTextView);
        Log.d(TAG, "initAllViews, textViewWidth=" + textViewWidth);
        // The left margin puts the label's center on the dimension line: with a 200px line and a
        // 120px wide label the margin is 200 - 60 = 140, so the text spans 140 to 260.
        int customizeLayoutLeftMargin = centerLineMarginLeft - (textViewWidth / 2);
        FrameLayout.LayoutParams customizeLP = (FrameLayout.LayoutParams)
                mCustomizeLayout.getLayoutParams();
        // Only the left margin changes; top, right and bottom keep their layout values, and
        // setLayoutParams then requests a new layout with them.
        customizeLP.setMargins(customizeLayoutLeftMargin, customizeLP.topMargin,
                customizeLP.rightMargin, customizeLP.bottomMargin);
        mCustomizeLayout.setLayoutParams(customizeLP);

        // apps
        int appsCenterLineMarginLeft = getActivity().getResources().getDimensionPixelSize(
                R.dimen.main_apps_center_line_margin_left);
        int appsTextViewWidth = measureTextViewWidth(mAppsTextView);
        int appsLayoutLeftMargin = appsCenterLineMarginLeft - (appsTextViewWidth / 2);
        FrameLayout.LayoutParams appsLP = (FrameLayout.LayoutParams) mAppsLayout
                .getLayoutParams();
        appsLP.setMargins(appsLayoutLeftMargin, appsLP.topMargin, appsLP.rightMargin,
                appsLP.bottomMargin);
        mAppsLayout.setLayoutParams(appsLP);

        // Uses the customize center-line dimension, not the apps one, so the watch-faces label
        // shares the customize label's horizontal center.
        int watchFacesCenterLineMarginLeft = getActivity().getResources()
                .getDimensionPixelSize(R.dimen.main_customize_center_line_margin_left);
        int watchFacesTextViewWidth = measureTextViewWidth(mWatchFacesTextView);
        int watchFacesLayoutLeftMargin = watchFacesCenterLineMarginLeft
                - (watchFacesTextViewWidth / 2);
        FrameLayout.LayoutParams watchFacesLP = (FrameLayout.LayoutParams) mWatchFacesLayout
                .getLayoutParams();
        watchFacesLP.setMargins(watchFacesLayoutLeftMargin, watchFacesLP.topMargin,
                watchFacesLP.rightMargin, watchFacesLP.bottomMargin);
        mWatchFacesLayout.setLayoutParams(watchFacesLP);

        // Starts in the customize form; setCustomizedButton later replaces this listener when the
        // watch supports the settings form.
        setCutomizedButtonClickListener(false);
        mAppsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped until device info is synced; getActivity() is cast to
                // MainActivity, so this fragment must be hosted there.
                if (((MainActivity) getActivity()).isDeviceInfoSynced()) {
                    gotoApps();
                }
            }
        });

        mWatchFacesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((MainActivity) getActivity()).isDeviceInfoSynced()) {
                    gotoWatchFaces();
                }
            }
        });
    }

    private void setCustomizedText(boolean isWear20) {
        if (isWear20) {
            mCustomizeTextView.setText(getString(R.string.action_settings));
        } else {
            mCustomizeTextView.setText(getString(R.string.main_customize));
        }
    }

    /**
     * isWear20 is captured when the listener is built, so the tile keeps its target until this
     * method is called again; each call replaces the previous listener.
     */
    private void setCutomizedButtonClickListener(final boolean isWear20) {
        mCustomizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((MainActivity) getActivity()).isDeviceInfoSynced()) {
                    if (isWear20) {
                        startPersonalizeSettingActivity();
                    } else {
                        gotoCustomize();
                    }
                }
            }
        });
    }

    private void startPersonalizeSettingActivity() {
        Intent intent = new Intent(getActivity().getApplicationContext(),
                PersonalizeSettingActivity.class);
        startActivity(intent);
    }

    protected void gotoApps() {
        AsusTracker.sendClickEvent(getActivity().getApplicationContext(), "icon-apps");
        RecommendedAppsActivity.startRecommendedActivity(getActivity());

    }

    protected void gotoCustomize() {

        int watchFaceId = PhoneSettingDataStore.getInstance(
                getActivity().getApplicationContext()).getCurrentWatchID();
        String watchName = ConstValue.getGaName(watchFaceId);
        AsusTracker.sendClickEvent(getActivity().getApplicationContext(),
                "icon-customize", watchName);

        Log.d(TAG, "goto watchfaces personalize watchfaceId:" + watchFaceId);
        // A current watch id of -1 skips the launch, while the click event above has already been
        // sent with that id's name.
        if (watchFaceId != -1) {
            Intent intent = new Intent(getActivity(), PersonalizeViewWatchActivity.class);
            // The personalize screen receives the current node id under the "nodeId" extra.
            intent.putExtra("nodeId", NodesManager.getInstance(
                    getActivity().getApplicationContext()).getCurrentNodeId());
            startActivity(intent);
        }
    }

    protected void gotoWatchFaces() {
        AsusTracker.sendClickEvent(getActivity(), "icon-watch-faces");
        Intent intent = new Intent(getActivity().getApplicationContext(),
                WatchFacesEditActivity.class);
        startActivity(intent);
    }

    /**
     * Returns the width the whole text would need on one line with the view's own paint, truncated
     * toward zero, so 87.6 becomes 87; padding is not included and no layout pass is needed.
     */
    public int measureTextViewWidth(TextView textView) {
        TextPaint paint = textView.getPaint();
        float width = Layout.getDesiredWidth(textView.getText(), 0, textView
                .getText().length(), paint);
        Log.d(TAG, "measureTextViewWidth, width=" + width);
        int widthInt = (int) width;
        Log.d(TAG, "measureTextViewWidth, widthInt=" + widthInt);
        return widthInt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment_functions, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume, mCustomizeLayout.getWidth=" + mCustomizeLayout.getWidth());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findAllViews must come before initAllViews, which reads the fields it assigns and
        // measures the labels' current text.
        findAllViews(view);
        initAllViews();
    }

    /**
     * Sets the icon and rebuilds the click listener for the given form; installing a click
     * listener also makes the view clickable again.
     */
    public void setCustomizedButton(boolean isWear20) {
        if (isWear20) {
            mCustomizeButton.setBackgroundResource(R.drawable.asus_watchmanager_setting);
        } else {
            mCustomizeButton.setBackgroundResource(R.drawable.asus_watchmanager_customize_light);
        }
        setCutomizedButtonClickListener(isWear20);
    }

    public void setCustomizedButtonText(boolean isWear20) {
        setCustomizedButton(isWear20);
        setCustomizedText(isWear20);
    }

    /**
     * Reads from the stored module flags whether the watch supports the settings form (default
     * false), refreshes the tile for that form, then applies enable. setClickable must follow
     * setCustomizedButtonText, because installing the listener there turns clicks back on.
     */
    public void setEnableCustomize(boolean enable) {

        // reset text and button
        boolean isWear20 = DataManagerUtils.readModuleEnable(getActivity(),
                "module_name_is_support_wear_20_feature", false);
        setCustomizedButtonText(isWear20);
        mCustomizeView.setClickable(enable);

        // The settings form keeps its icon whether or not it is enabled; only the customize form
        // has a disabled icon. The text color below follows enable in both forms.
        if (isWear20) {
            mCustomizeButton.setBackgroundResource(R.drawable.asus_watchmanager_setting);
        } else if (enable) {
            mCustomizeButton.setBackgroundResource(R.drawable.asus_watchmanager_customize_light);
        } else {
            mCustomizeButton.setBackgroundResource(R.drawable.asus_watchmanager_customize_disable);
        }

        mCustomizeTextView.setTextColor(getCustomizeTextViewColor(enable));
    }

    /**
     * Shows the count as createNumString formats it, so 3 appears as "03".
     */
    public void setNumApps(int num) {
        mAppsNumTextView.setText(createNumString(num));
    }

    public void setNumWatchFaces(int num) {
        String item_num = createNumString(num);
        mWatchFacesNumTextView.setText(item_num);
        mWatchFacesNumTextView.invalidate();
    }
}
