/*
 * Supplies the rows of the phone-helper list together with static helpers that read and write
 * their settings. initItem builds an ordered list of item ids, with the cover-to-mute row present
 * only when enabled for the local node; because getItemViewType returns the position,
 * onCreateViewHolder maps each position to exactly one holder class. Each holder fills its icon
 * and label in its constructor and reacts to a click either by flipping a boolean setting or by
 * opening an option activity. All settings go through WearDataManager keyed by the current node id
 * from NodesManager, and saving the dim option also updates DataCenterHelper and broadcasts
 * DimAfter.
 */
package com.teltario.wear.phonehelper;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.datalayer.covertomute.CoverToMuteConfig;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PhoneHelperViewAdapter extends WearableListView.Adapter {
    private static final String TAG = "PhoneHelperViewAdapter";
    public static final int ITEM_FIND_MY_PHONE = 0;
    public static final int ITEM_COVER_TO_MUTE = 1;
    public static final int ITEM_FORGOT_WARING = 2;
    public static final int ITEM_PHONE_WIFI = 3;
    public static final int ITEM_PHONE_VOMULE = 4;
    public static final int ITEM_PHONE_DIM = 5;
    public static final float FONT_SMALL = 0.85f;
    public static final float FONT_NORMAL = 1.0f;
    public static final String PROPERTY_PRODUCT="ro.build.product";
    /**
     * Item ids in display order, filled once in the constructor; its size is the item count and
     * its indices are the view types.
     */
    List<Integer> mItemArry;
    /**
     * Request codes passed to startActivityForResult by the volume and dim rows and checked by
     * PhoneHelperActivity in onActivityResult.
     */
    public static int REQUEST_CODE_VOLUME = 1;
    public static int REQUEST_CODE_DIM = 2;

    public PhoneHelperViewAdapter(Context context) {
        mItemArry = initItem(context);
    }

    /**
     * Reads a boolean setting for the currently selected node, passing def through as the default.
     */
    static public boolean getModeEnableConfig(Context context, String module, String key, boolean def) {
        String nodeID = NodesManager.getInstance(context).getCurrentNodeId();
        return WearDataManager.getInstance(context).getBooleanSetting(nodeID, module, key, def);
    }

    static public void setModeEnableConfig(Context context, String module, String key, boolean isOn) {
        String nodeID = NodesManager.getInstance(context).getCurrentNodeId();
        WearDataManager.getInstance(context).writeSetting(nodeID, module, key, isOn);
    }

    static public String getProduct() {
        return getPropertyValue(PROPERTY_PRODUCT);
    }

    // Reads a system property through the hidden SystemProperties API
    protected static String getPropertyValue(String propertyName){
        String result;
        try{
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = String.class;
            Method getMethod = systemProperties.getDeclaredMethod("get", parameterTypes);

            Object[] arguments = new Object[1];
            arguments[0] = propertyName;
            // SystemProperties.get is static, so the object given as the first argument to invoke
            // is not used.
            result = (String)getMethod.invoke(systemProperties, arguments);
        }catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }


    /**
     * Flips the stored boolean under the given module and key and returns the new value so callers
     * can redraw with it; for example, stored false becomes true. The second parameter is passed
     * on as the module name.
     */
    static public boolean revertModeState(Context context, String nodeId, String key, boolean def) {
        boolean result = !getModeEnableConfig(context, nodeId, key, def);
        setModeEnableConfig(context, nodeId, key, result);
        return result;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ph_chose_item, parent, false);
        // viewType equals the position (see getItemViewType), so this reads the item id at that
        // position. Example: without cover-to-mute the ids are [0, 2, 3, 4, 5], so position 1
        // gives id 2 and a ForgotWaringViewHold.
        int index = mItemArry.get(viewType);
        Log.d(TAG, "index: " + viewType);
        if (index == ITEM_FIND_MY_PHONE) {
            return new FindMyPhoneViewHold(view);
        } else if (index == ITEM_COVER_TO_MUTE) {
            return new CoverToMuteViewHold(view);
        } else if (index == ITEM_FORGOT_WARING) {
            return new ForgotWaringViewHold(view);
        } else if (index == ITEM_PHONE_WIFI) {
            return new WifiViewHold(view);
        } else if (index == ITEM_PHONE_VOMULE) {
            return new VolumeViewHold(view);
        } else if (index == ITEM_PHONE_DIM) {
            return new DimViewHold(view);
        }
        return null;
    }

    /**
     * The order added here is the order on screen; cover-to-mute is the only optional row.
     */
    List<Integer> initItem(Context context) {
        List<Integer> array = new ArrayList<>();
        array.add(ITEM_FIND_MY_PHONE);
        if (showCoverToMute(context)) {
            array.add(ITEM_COVER_TO_MUTE);
        }
        array.add(ITEM_FORGOT_WARING);
        array.add(ITEM_PHONE_WIFI);
        array.add(ITEM_PHONE_VOMULE);
        array.add(ITEM_PHONE_DIM);

        return array;
    }

    /**
     * Left empty because each holder fills itself in its constructor and each position has its own
     * view type, so a holder is never bound to a different item.
     */
    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mItemArry.size();
    }

    /**
     * Returning the position gives every row a distinct view type, which onCreateViewHolder relies
     * on to pick the holder class.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Contract between the holders and PhoneHelperActivity: onClick handles a tap, refreshData
     * reloads the stored value, and updateUI draws a given on/off state.
     */
    public interface IPhoneHelperItem {
        void updateUI(Context context, boolean isOn);

        void onClick(Context context);

        void refreshData(Context context);
    }

    static class BaseViewHoler extends WearableListView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public BaseViewHoler(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.icon);
            textView = (TextView) view.findViewById(R.id.text_info);
            // On screens 280 pixels wide or narrower the label font is replaced, using the smaller
            // dimension by default and the normal one only when the system font scale is exactly
            // 1.0. The size is set in pixel units because getDimension already returns pixels.
            if (view.getResources().getDisplayMetrics().widthPixels <= 280) {
                float textSize = view.getResources().getDimension(R.dimen.wren_font_size);
                float fontScale = getFontScale(view.getContext());
                if (fontScale == FONT_NORMAL) {
                    textSize = view.getResources().getDimension(R.dimen.wren_font_size_normal);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                Log.d(TAG, "font scale :" + getFontScale(view.getContext()));

            }
        }

        float getFontScale(Context context) {
            // FONT_NORMAL also serves as the default when the system setting is absent.
            return Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, FONT_NORMAL);
        }

        protected void update(String text, Drawable darwable) {
            textView.setText(text);
            imageView.setImageDrawable(darwable);
        }
    }

    static class FindMyPhoneViewHold extends BaseViewHoler implements IPhoneHelperItem {

        public FindMyPhoneViewHold(View view) {
            super(view);
            // Sets this row's fixed icon and label; the row has no on/off state, so updateUI and
            // refreshData do nothing.
            ImageView imageView = (ImageView)view.findViewById(R.id.icon);
            imageView.setImageDrawable(view.getContext().getResources().getDrawable(R.drawable.asus_btn_findphone));
            TextView textView = (TextView)view.findViewById(R.id.text_info);
            textView.setText(view.getResources().getString(R.string.findmyphone));
        }

        @Override
        public void updateUI(Context context, boolean isOn) {

        }

        @Override
        public void onClick(Context context) {
            // Opens the find-my-phone screen and records a tracking event.
            Intent intent = new Intent(context, FindMyPhoneActivity.class);
            AsusTracker.sendEvent(context, "event_phonehelper_option", "find_my_phone");
            context.startActivity(intent);
        }

        @Override
        public void refreshData(Context context) {

        }
    }

    static class CoverToMuteViewHold extends BaseViewHoler implements IPhoneHelperItem {

        public CoverToMuteViewHold(View view) {
            super(view);
            // Draws the stored state as soon as the holder is created, since onBindViewHolder does
            // nothing.
            updateUI(view.getContext(), getItemIsOn(view.getContext()));
        }

        boolean getItemIsOn(Context context) {
            return getModeEnableConfig(context, "m_covertomute",
                    "model_enable", CoverToMuteConfig.KEY_ALARM_ENABLE_DEFAULT);
        }

        @Override
        public void onClick(Context context) {
            // Flips the stored flag, redraws with the new value, then records a tracking event.
            updateUI(context, revertModeState(context, "m_covertomute",
                    "model_enable", CoverToMuteConfig.KEY_ALARM_ENABLE_DEFAULT));
            AsusTracker.sendEvent(context, "event_phonehelper_option", "cover_to_mute");
        }

        @Override
        public void refreshData(Context context) {
            updateUI(context, getItemIsOn(context));
        }

        @Override
        public void updateUI(Context context, boolean isOn) {
            // The do/while(false) lets the break skip drawing when the layout lacks the icon or
            // text view.
            do {
                if (imageView == null || textView == null) {
                    break;
                }
                if (isOn) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.asus_btn_mute_on));
                    textView.setText(getStateStr(context, R.string.covertomute_abc_title, R.string.state_on));
                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.asus_btn_mute_off));
                    textView.setText(getStateStr(context, R.string.covertomute_abc_title, R.string.state_off));
                }
            } while (false);
        }
    }

    static class ForgotWaringViewHold extends BaseViewHoler implements IPhoneHelperItem {

        public ForgotWaringViewHold(View view) {
            super(view);
            updateUI(view.getContext(), getItemIsOn(view.getContext()));
        }

        /**
         * The forgot-phone warning counts as off when nothing is stored.
         */
        boolean getItemIsOn(Context context) {
            return getModeEnableConfig(context, "module_name_forgot_phone_warning",
                    "model_enable", false);
        }

        @Override
        public void updateUI(Context context, boolean isOn) {
            do {
                if (imageView == null || textView == null) {
                    break;
                }
                if (isOn) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.asus_btn_forgot_on));
                    textView.setText(getStateStr(context, R.string.dw_label_forgot_waring, R.string.state_on));
                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.asus_btn_forgot_off));
                    textView.setText(getStateStr(context, R.string.dw_label_forgot_waring, R.string.state_off));
                }
            } while (false);
        }

        @Override
        public void onClick(Context context) {
            updateUI(context, revertModeState(context, "module_name_forgot_phone_warning",
                    "model_enable", false));
            AsusTracker.sendEvent(context, "event_phonehelper_option", "forgot_waring");
        }

        @Override
        public void refreshData(Context context) {
            updateUI(context, getItemIsOn(context));
        }
    }

    public class WifiViewHold extends BaseViewHoler implements IPhoneHelperItem {


        public WifiViewHold(View view) {
            super(view);
            updateUI(view.getContext(), getItemIsOn(view.getContext()));
        }

        @Override
        public void updateUI(Context context, boolean isOn) {
            do {
                if (isOn) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.asus_btn_wifi_on));
                    textView.setText(getStateStr(context, R.string.wifi, R.string.state_on));
                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.asus_btn_wifi_off));
                    textView.setText(getStateStr(context, R.string.wifi, R.string.state_off));
                }
            } while (false);
        }

        @Override
        public void onClick(Context context) {
            // The Wi-Fi state is kept in the m_phonepler module under wifi_state and counts as on
            // when nothing is stored.
            updateUI(context, revertModeState(context, "m_phonepler",
                    "wifi_state", true));
            AsusTracker.sendEvent(context, "event_phonehelper_option", "wifi");
        }

        @Override
        public void refreshData(Context context) {
            // Reads through the item view's context instead of the argument, as getItemIsOn also
            // does.
            updateUI(this.itemView.getContext(), getItemIsOn(this.itemView.getContext()));
        }

        boolean getItemIsOn(Context context) {
            return getModeEnableConfig(itemView.getContext(), "m_phonepler",
                    "wifi_state", true);
        }
    }

    public class VolumeViewHold extends BaseViewHoler implements IPhoneHelperItem {

        public VolumeViewHold(View view) {
            super(view);
            // The isOn argument is not used here; the icon always comes from the stored volume
            // option.
            updateUI(view.getContext(), false);
        }

        @Override
        public void updateUI(Context context, boolean isOn) {
            imageView.setImageDrawable(context.getResources().getDrawable(getDrawableByOption(context)));
            textView.setText(context.getString(R.string.volume));
        }

        @Override
        public void onClick(Context context) {
            Intent intent = new Intent(context, VolumeOptionActivity.class);
            // PhoneHelperActivity passes itself as the context, so the cast holds and the result
            // arrives in its onActivityResult with REQUEST_CODE_VOLUME.
            Activity activity = (Activity) context;
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_VOLUME);
            }
            AsusTracker.sendEvent(context, "event_phonehelper_option", "volume");
        }

        @Override
        public void refreshData(Context context) {
            updateUI(context, false);
        }

        /**
         * Maps the stored volume option to an icon: v_normal and any unknown value give the
         * mute-on icon, v_mute gives the mute-off icon and v_vibration gives the vibration icon.
         */
        private int getDrawableByOption(Context context) {
            int result = R.drawable.asus_btn_mute_on;
            String option = getVolumeOption(context);
            if (option.equals("v_normal")) {
                result = R.drawable.asus_btn_mute_on;
            } else if (option.equals("v_mute")) {
                result = R.drawable.asus_btn_mute_off;
            } else if (option.equals("v_vibration")) {
                result = R.drawable.asus_btn_vibration;
            }
            return result;
        }
    }

    public class DimViewHold extends BaseViewHoler implements IPhoneHelperItem {

        public DimViewHold(View view) {
            super(view);
            updateUI(view.getContext(), false);
        }

        @Override
        public void updateUI(Context context, boolean isOn) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.asus_btn_dim_screen));
            // The label is the dim description followed by the text for the stored timeout, joined
            // by getStateStr.
            textView.setText(getStateStr(context, R.string.dim_description, getStringByOption(context)));
        }

        @Override
        public void onClick(Context context) {
            Intent intent = new Intent(context, DimOptionActivity.class);
            Activity activity = (Activity) context;
            if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CODE_DIM);
            }
        }

        @Override
        public void refreshData(Context context) {
            updateUI(context, true);
        }

        /**
         * Example: a stored dim_seconds_30 shows the 30-second string; an unknown value is logged
         * and shown with the default string.
         */
        private int getStringByOption(Context context) {
            int result = R.string.dim_default;
            String option = getDimOption(context);
            Log.d(TAG, "get dim option: " + option);
            if (option.equals("dim_default")) {
                result = R.string.dim_default;
            } else if (option.equals("dim_seconds_10")) {
                result = R.string.dim_seconds_10;
            } else if (option.equals("dim_seconds_30")) {
                result = R.string.dim_seconds_30;
            } else if (option.equals("dim_seconds_180")) {
                result = R.string.dim_seconds_180;
            } else {
                Log.d(TAG, "dim option is unknown, set it to default");
            }
            return result;
        }
    }

    /**
     * Volume option for the current node, with v_normal passed as the default.
     */
    public static String getVolumeOption(Context context) {
        String volumen_option = "v_normal";
        String nodeID = NodesManager.getInstance(context).getCurrentNodeId();
        volumen_option = WearDataManager.getInstance(context).getSetting(nodeID, "m_phonepler",
                "volume_option", volumen_option);
        return volumen_option;
    }

    public static String getDimOption(Context context) {
        String dim_option = "dim_default";
        String nodeID = NodesManager.getInstance(context).getCurrentNodeId();
        dim_option = WearDataManager.getInstance(context).getSetting(nodeID, "m_phonepler",
                "dim_option", dim_option);
        Log.d(TAG, "++++++ getDimOption: " + dim_option + " ++++++ nodeID: " + nodeID);
        return dim_option;
    }

    /**
     * Stores the option string as given; the volume row reads it back through getVolumeOption on
     * its next refresh.
     */
    public static void saveVolumeOption(Context context, String option) {
        String nodeID = NodesManager.getInstance(context).getCurrentNodeId();
        WearDataManager.getInstance(context).writeSetting(nodeID, "m_phonepler",
                "volume_option", option);
    }

    public static void saveDimOption(Context context, String option) {
        String nodeID = NodesManager.getInstance(context).getCurrentNodeId();
        Log.d(TAG, "++++++ saveDimOption: " + option + " ++++++ nodeID: " + nodeID);
        WearDataManager.getInstance(context).writeSetting(nodeID, "m_phonepler",
                "dim_option", option);

        // Every option other than the three named ones, dim_default included, maps to 5000; for
        // example, dim_seconds_180 maps to 180000.
        int saveDimTime = 5000;
        if (option.equals("dim_seconds_10")) {
            saveDimTime = 10000;
        } else if (option.equals("dim_seconds_30")) {
            saveDimTime = 30000;
        } else if (option.equals("dim_seconds_180")) {
            saveDimTime = 180000;
        }

        // After the option is stored, the mapped value goes to DataCenterHelper and the DimAfter
        // broadcast is sent, so both happen on every save, even when the option did not change.
        DataCenterHelper.getInstance().saveDimAfterTime(saveDimTime);
        Intent intent = new Intent();
        intent.setAction("com.teltario.wear.watchface.DimAfter");
        context.sendBroadcast(intent);
        Log.d(TAG, "broadcast: saveDimAfterTime: " + saveDimTime);

        // Reads the setting back only to log it, which shows whether the write took effect.
        Log.d(TAG, "------ saveDimOption: " + WearDataManager.getInstance(context).getSetting(nodeID,
                "m_phonepler", "dim_option", "dim_default") + " ------ ");
    }

    /**
     * Joins a label and a state string from resources, with a line break when the lower-cased
     * product name contains a fixed substring and with a space otherwise.
     */
    static String getStateStr(Context context, int label, int stateStrID) {
        String labelStr = context.getResources().getString(label);
        String stateStr = context.getResources().getString(stateStrID);
        if (SystemBuildUtils.getProduct().toLowerCase().contains("swift")) {
            return labelStr + "\n" + stateStr;
        } else {
            return labelStr + " " + stateStr;
        }
    }

    /**
     * Unlike the other settings, this reads with the local node id instead of the current one, and
     * the row stays hidden when nothing is stored.
     */
    boolean showCoverToMute(Context context) {
        String nodeID = NodesManager.getInstance(context).getLocalNodeId();
        return WearDataManager.getInstance(context).getBooleanSetting(
                nodeID, "m_phonepler", "cover_to_mute", false);
    }
}
