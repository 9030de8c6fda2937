/*
 * Builds the SOS settings list for a wearable list view and turns each row into a view holder that
 * reads and writes its own setting. initItem decides which row ids appear. getItemViewType passes
 * each position to onCreateViewHolder as its view type. onCreateViewHolder then builds a toggle
 * holder through ToggleViewHolderBuilder, or a sensitivity holder, and fills in the text at
 * construction because onBindViewHolder does nothing. Every setting goes through WearDataManager,
 * keyed by the current node id from NodesManager and the "m_sos" mode. Tapping the fall-detection
 * toggle changes which rows initItem lists and starts or stops FallDetectionService, while tapping
 * the sensitivity row opens SensitivityOptionActivity for a result.
 */
package com.teltario.wear.sos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.main.services.FallDetectionService;
import com.teltario.wear.watchface.utils.ConfigFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SOSSettingViewAdapter extends WearableListView.Adapter {

    private static final String TAG = "SOSSettingViewAdapter";
    /**
     * Row ids kept in mItemArry in the same order initItem adds them; a row's position differs
     * from its id whenever the sensitivity row is left out.
     */
    public static final int ITEM_RAISE_ALARM_FROM_WATCH = 0;
    public static final int ITEM_RAISE_ALARM_COUNTDOWN = 1;
    public static final int ITEM_FALLING_DETECTION = 2;
    public static final int ITEM_SENSITIVITY = 3;
    public static final int ITEM_NOTIFY_ZENBO = 4;
    /**
     * Font scale factors; FONT_NORMAL is also the fallback when the system font scale setting is
     * absent.
     */
    public static final float FONT_NORMAL = 1.0f;
    public static final float FONT_SMALL = 0.85f;
    /**
     * Row ids in display order, replaced each time initItem runs; the constructor runs it once, so
     * the rows stay fixed until initItem is called again.
     */
    List<Integer> mItemArry;
    Context mContext;
    /**
     * Request code the sensitivity row passes to startActivityForResult; the chosen option reaches
     * that activity's onActivityResult under this code.
     */
    public static int REQUEST_CODE_SENSITIVITY = 1;

    public SOSSettingViewAdapter(Context context) {
        mContext = context;
        initItem();
    }

    /**
     * Builds the row list and also stores it in mItemArry. Example: with fall detection on the
     * list is [0, 1, 2, 3, 4] and getItemCount returns 5; with it off the list is [0, 1, 2, 4], so
     * position 3 holds row id 4.
     */
    List<Integer> initItem() {
        List<Integer> ret = new ArrayList<>();
        ret.add(ITEM_RAISE_ALARM_FROM_WATCH);
        ret.add(ITEM_RAISE_ALARM_COUNTDOWN);

        ret.add(ITEM_FALLING_DETECTION);

        // the sensitivity item is only listed while fall detection is enabled
        if (showSensitivity(mContext)) {
            ret.add(ITEM_SENSITIVITY);
        }

        ret.add(ITEM_NOTIFY_ZENBO);

        mItemArry = ret;

        return ret;
    }

    @Override
    public int getItemCount() {
        return mItemArry.size();
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Stays null only if the row id matches none of the five constants.
        WearableListView.ViewHolder viewHolder = null;

        Context context = viewGroup.getContext();
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.sos_choose_item, viewGroup, false);

        // Here i is the view type, which getItemViewType makes equal to the position, so this maps
        // a position to its row id.
        int index = mItemArry.get(i);

        Log.d(TAG, "index: " + i);

        if (index == ITEM_RAISE_ALARM_FROM_WATCH) {
                // The alarm and countdown toggles default to on when nothing is stored; fall
                // detection and the last toggle default to off. All of them use the builder's
                // "m_sos" mode.
                viewHolder = new ToggleViewHolderBuilder()
                        .setView(inflatedView)
                        .setKey("show_wear_alarm")
                        .setValue(true)
                        .setTitle(R.string.emergency_abc_check_wear_clock)
                        .build();
        } else if (index == ITEM_RAISE_ALARM_COUNTDOWN) {
                viewHolder = new ToggleViewHolderBuilder()
                        .setView(inflatedView)
                        .setKey("show_wear_countdown")
                        .setValue(true)
                        .setTitle(R.string.emergency_abc_check_wear_countdown)
                        .build();
        } else if (index == ITEM_FALLING_DETECTION) {
                viewHolder = new ToggleViewHolderBuilder()
                        .setView(inflatedView)
                        .setKey("show_fall")
                        .setValue(false)
                        .setTitle(R.string.emergency_fall_down_title)
                        .build();
        } else if (index == ITEM_SENSITIVITY) {
            viewHolder = new SensitivityViewHold(inflatedView);
        } else if (index == ITEM_NOTIFY_ZENBO) {
                viewHolder = new ToggleViewHolderBuilder()
                        .setView(inflatedView)
                        .setKey("show_zenbo")
                        .setValue(false)
                        .setTitle(R.string.em_abc_notify_zenbo)
                        .build();
        }

        return viewHolder;
    }

    /**
     * Reads the same "m_sos"/"show_fall" value that the fall-detection toggle flips, with off as
     * the default, so the sensitivity row is hidden until fall detection has been turned on.
     */
    boolean showSensitivity(Context context) {
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        return WearDataManager.getInstance(context).getBooleanSetting(nodeId,
                "m_sos", "show_fall", false);
    }

    public static String getProduct() {
        return getPropertyValue("ro.build.product");
    }

    /**
     * Calls the hidden android.os.SystemProperties.get through reflection; the method is static,
     * so the receiver passed to invoke is ignored. Any failure, such as the class or method being
     * absent, is printed and an empty string is returned.
     */
    protected static String getPropertyValue(String prop) {
        String value = "";
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(systemPropertiesClass, prop);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Binding does nothing because each holder sets its text in its constructor and in
     * refreshData. This works because every position has its own view type and therefore its own
     * holder.
     */
    @Override
    public void onBindViewHolder(WearableListView.ViewHolder viewHolder, int i) {
        Log.d(TAG, "onBindViewHolder i=" + i);
    }

    /**
     * Returning the position makes each row its own view type, so a holder built for one row is
     * reused only for that same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Common holder that finds text_info and, on screens 280 pixels wide or narrower, sets its
     * text size in pixels from a dimension resource chosen by the system font scale.
     */
    static class BaseViewHolder extends WearableListView.ViewHolder {
        TextView textView;
        public BaseViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text_info);
            int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
            // only low resolution screens need resizing font
            if (screenWidth <= 280) {
                float fontSize = view.getResources().getDimension(R.dimen.wren_font_size);
                float currentFontScale = getFontScale(view.getContext());
                if (currentFontScale == FONT_NORMAL) {
                    fontSize = view.getResources().getDimension(R.dimen.wren_font_size_normal);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                Log.d(TAG, "font scale :" + currentFontScale);
            }
        }

        /**
         * Reads Settings.System.FONT_SCALE and falls back to 1.0 when the setting is missing.
         */
        float getFontScale(Context environment) {
            Context context = environment;
            float value = Settings.System.getFloat(
                    context.getContentResolver(),
                    Settings.System.FONT_SCALE,
                    FONT_NORMAL);
            return value;
        }

        protected void update(
                String prefixStr,
                Drawable iconDrawable
        ) {
            textView.setText(prefixStr);
        }
    }

    /**
     * Actions every settings row supports: redraw its text for a given state, react to a tap, and
     * reload its state from storage and redraw.
     */
    public interface ISOSSettingItem {
        public abstract void updateUI(Context context, boolean isOn);
        public abstract void onClick(Context context);
        public abstract void refreshData(Context Context);
    }

    /**
     * Sensitivity row: shows the title followed by the label of the stored sensitivity option, and
     * opens SensitivityOptionActivity when tapped.
     */
    static class SensitivityViewHold extends BaseViewHolder implements ISOSSettingItem {
        public SensitivityViewHold(View view) {
            super(view);

            // The base constructor already found this view and may have resized it. This lookup
            // sets the bare title and may resize it again, and updateUI then replaces the text
            // with the title plus the option label.
            TextView  textView = (TextView) view.findViewById(R.id.text_info);
            textView.setText(view.getResources().getString(R.string.activity_target_sensitivity_title));

            if (ConfigFactory.isWren()) {
                float fontSize = view.getResources().getDimension(R.dimen.wren_font_size_small);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
            updateUI(view.getContext(), getItemIsOn(view.getContext()));
        }

        /**
         * Reads the "show_wear_alarm" toggle; the result is passed to updateUI, which in this
         * class builds its text from the sensitivity option alone.
         */
        boolean getItemIsOn(Context context) {
            return SOSSettingViewAdapter.getModeEnableConfig(itemView.getContext(),
                    "m_sos", "show_wear_alarm", true);
        }

        /**
         * Maps a stored option from 0 to 4 to a label resource. Any other value, for example 7, is
         * overwritten in storage with 2, and the medium label, which is strId's initial value, is
         * returned.
         */
        private int getStringByOption(Context context) {

            int strId = R.string.activity_target_medium_sensitive;
            int index = getSensitivityOption(context);
            Log.d(TAG, "get sensitivity option: " + index);
            switch (index) {
                case 0:
                    strId = R.string.activity_target_low_sensitive;
                    break;
                case 1:
                    strId = R.string.activity_target_somewhat_sensitive;
                    break;
                case 2:
                    strId = R.string.activity_target_medium_sensitive;
                    break;
                case 3:
                    strId = R.string.activity_target_more_sensitive;
                    break;
                case 4:
                    strId = R.string.activity_target_highly_sensitive;
                    break;
                default:
                    Log.d(TAG, "sensitivity option is unknown, set it to default");
                    saveSensitivityOption(context, 2);
                    break;
            }

            return strId;
        }

        @Override
        public void updateUI(Context context, boolean isOn) {
            if (textView != null) {
                textView.setText(
                        getStateStr(context, R.string.activity_target_sensitivity_title,
                                getStringByOption(context)));
            }
        }

        /**
         * The context must be an Activity, or the cast throws ClassCastException; the chosen
         * option comes back to that activity as a result under REQUEST_CODE_SENSITIVITY.
         */
        @Override
        public void onClick(Context context) {
            Intent intent = new Intent(context, SensitivityOptionActivity.class);
            Activity activity = (Activity) context;
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_SENSITIVITY);
            }
        }

        @Override
        public void refreshData(Context Context) {
            updateUI(itemView.getContext(), getItemIsOn(itemView.getContext()));
        }
    }

    /**
     * Returns the stored sensitivity for the current node, or 2 when nothing is stored; the
     * initial assignment is always replaced by the read.
     */
    public static int getSensitivityOption(Context context) {
        int option = 2;
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        option = WearDataManager.getInstance(context).getIntSetting(nodeId, "m_sos",
                "sensitivity", 2 /* default Medium */);
        return option;
    }

    /**
     * Writes an option number under "m_sos"/"sensitivity" for the current node; getStringByOption
     * accepts 0 to 4 and resets anything else to 2.
     */
    public static void saveSensitivityOption(Context context, int strOption) {
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        WearDataManager.getInstance(context).writeSetting(nodeId,
                "m_sos", "sensitivity", strOption);
    }

    /**
     * Joins two string resources with a line break when the build product name contains the
     * checked substring, and with a space otherwise. Example: a title "Fall detection" and a state
     * "On" give "Fall detection On".
     */
    static String getStateStr(Context context, int prefixStr, int stateStr) {
        String stateString = context.getResources().getString(prefixStr);
        String temp = context.getResources().getString(stateStr);

        if (SystemBuildUtils.getProduct().toLowerCase().contains("swift")) {
            stateString = stateString + "\n" + temp;
        } else {
            stateString = stateString + " " + temp;
        }

        return stateString;
    }

    /**
     * Boolean row bound to one stored setting. modeName and key locate the setting, value is the
     * default used while nothing is stored, and title is the string resource shown before the
     * on/off state.
     */
    public static class ToggleViewHolder extends BaseViewHolder implements ISOSSettingItem {

        private boolean value;
        private String key;
        private int title;
        private String modeName;

        public ToggleViewHolder(
                View view,
                String modeName,
                String key,
                boolean value,
                int title
        ) {
            super(view);

            this.modeName = modeName;
            this.key = key;
            this.value = value;
            this.title = title;

            // Finds the same view the base constructor found and may override its text size; the
            // bare title set next is replaced right away by updateUI with the title plus the
            // state.
            textView = (TextView) view.findViewById(R.id.text_info);

            // only Wren need resize font
            if (ConfigFactory.isWren()) {
                float fontSize = view.getResources().getDimension(R.dimen.wren_font_size_small);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }

            textView.setText(view.getResources().getString(title));

            updateUI(view.getContext(), getItemIsOn(view.getContext()));
        }

        boolean getItemIsOn(Context context) {
            return SOSSettingViewAdapter.getModeEnableConfig(itemView.getContext(), this.modeName, this.key, this.value);
        }

        @Override
        public void updateUI(Context context, boolean isOn) {
            if (textView != null) {
                textView.setText(
                        getStateStr(context, this.title,
                                isOn ? R.string.state_on : R.string.state_off));
            }
        }

        /**
         * Flips and saves the setting, then redraws the row with the new state.
         */
        @Override
        public void onClick(Context context) {
            boolean isOn = revertModeState(context, this.modeName, this.key, this.value);
            updateUI(context, isOn);

            // Any show_fall row needs a SOSSettingPreload context, or the cast throws;
            // updateItemList is called there because initItem includes the sensitivity row only
            // while show_fall is on.
            if (this.key.equals("show_fall")) {
                SOSSettingPreload activity = (SOSSettingPreload) context;
                activity.updateItemList();
            }

            // Keeps FallDetectionService in step with the new value: turning the setting on starts
            // the service, and turning it off stops it.
            if (this.modeName.equals("m_sos") && this.key.equals("show_fall")) {

                if(isOn) {
                    Log.d(TAG, "start fall detection.");
                    context.startService(new Intent(context, FallDetectionService.class));
                } else {
                    Log.d(TAG, "stop fall detection.");
                    context.stopService(new Intent(context, FallDetectionService.class));
                }
            }
        }

        @Override
        public void refreshData(Context Context) {
            updateUI(itemView.getContext(), getItemIsOn(itemView.getContext()));
        }
    }

    /**
     * Reads from the current node id, the same node setModeEnableConfig writes to.
     */
    public static boolean getModeEnableConfig(Context context, String modeName, String key, boolean defValue) {
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        return WearDataManager.getInstance(context).getBooleanSetting(nodeId, modeName, key, defValue);
    }

    /**
     * Reads the current value with the given default, stores its negation and returns that
     * negation. Example: a key never written, with default false, is stored as true, and true is
     * returned.
     */
    public static boolean revertModeState(Context context, String modeName, String key, boolean defValue) {
        boolean needModify = getModeEnableConfig(context, modeName, key, defValue);
        needModify = !needModify;

        setModeEnableConfig(context, modeName, key, needModify);
        return needModify;
    }

    /**
     * Counterpart of getModeEnableConfig; both look up the current node id at call time.
     */
    public static void setModeEnableConfig(Context context, String modeName, String key, boolean value) {
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        WearDataManager.getInstance(context).writeSetting(nodeId, modeName, key, value);
    }

    /**
     * Collects the arguments for a ToggleViewHolder; modeName always stays "m_sos" because no
     * setter changes it.
     */
    public static class ToggleViewHolderBuilder {
        private View view;
        private String modeName = "m_sos";
        private String key;
        private boolean value;
        private int prefixStr;

        public ToggleViewHolderBuilder() {
        }

        public ToggleViewHolderBuilder setTitle(int title) {
            this.prefixStr = title;
            return this;
        }

        public ToggleViewHolderBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public ToggleViewHolderBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        public ToggleViewHolderBuilder setValue(boolean value) {
            this.value = value;
            return this;
        }

        /**
         * Builds the holder at once, so setView and the other setters must be called first; the
         * holder's constructor reads the view and the stored setting straight away.
         */
        public ToggleViewHolder build() {
            return new ToggleViewHolder(
                    this.view,
                    this.modeName,
                    this.key,
                    this.value,
                    this.prefixStr
            );
        }
    }
}
