/*
 * Describes one settings entry: the package and activity it comes from plus a MetaData built from
 * that component's meta-data Bundle. MetaData.create reads fixed "settings.item.*" keys, falling
 * back to a DEFAULT_ constant for each one absent or unparsable. Name, description and on/off
 * texts are stored as resource ids and resolved to strings against the reference item's package,
 * so setPkgName must run before create. Last, an optional DynamicPropertyBase subclass named in
 * the meta-data can override visibility, switch presence and description.
 */
package com.teltario.wear.main.fragments.settings.model;

import android.os.Bundle;
import android.util.Log;

import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.utils.ResourcesUtils;

public class MSettingItem {
    public static final String TAG = "MSettingItem";
    protected String mPkgName;
    protected String mActivityName;
    protected MetaData mMetaData;

    public String getActivityName() {
        return mActivityName;
    }

    public MetaData getMetaData() {
        return mMetaData;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setActivityName(String activityName) {
        mActivityName = activityName;
    }

    public void setMetaData(MetaData metaData) {
        mMetaData = metaData;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    @Override
    public String toString() {
        return "MSettingItem{" +
                "mPkgName='" + mPkgName + '\'' +
                ", mActivityName='" + mActivityName + '\'' +
                ", mMetaData=" + mMetaData +
                '}';
    }

    /**
     * Every field starts at its DEFAULT_ constant, so a bare MetaData or one created from an empty
     * Bundle holds only defaults; mIsItemShow has no constant and starts true.
     */
    public static class MetaData {
        public static final String DEFAULT_NAME = "";
        public static final double DEFAULT_INDEX = Double.MAX_VALUE;//to sort
        public static final int DEFAULT_ICON_ID = -1;
        public static final boolean DEFAULT_HAS_SETTING = false;
        public static final boolean DEFAULT_HAS_SWITCH = false;

        public static final boolean DEFAULT_SWITCH_DEFAULT_VALUE = false;

        public static final String DEFAULT_TYPE = "helper";
        public static final String DEFAULT_SETTING_ACTIVITY = "";

        public static final String DEFAULT_MODULE_NAME = "";

        public static final boolean DEFAULT_IS_ACTION_MODULE = false;
        public static final String DEFAULT_TEXT_ON = "";
        public static final String DEFAULT_TEXT_OFF = "";
        public static final String DEFAULT_DES = "";
        public static final boolean DEFAULT_IS_CHECKED_ACTION_MODULE = false;


        private double mIndex = DEFAULT_INDEX;//to sort
        private int mIconId = DEFAULT_ICON_ID;

        private String mType = DEFAULT_TYPE;


        private String mName = DEFAULT_NAME;
        private String mDes = DEFAULT_DES;

        private String mModuleName = DEFAULT_MODULE_NAME;
        private boolean mHasSwitch = DEFAULT_HAS_SWITCH;

        private boolean mSwitchDefaultValue = DEFAULT_SWITCH_DEFAULT_VALUE;

        private boolean mHasSetting = DEFAULT_HAS_SETTING;
        private String mSettingActivity = DEFAULT_SETTING_ACTIVITY;

        private boolean mIsActionModule = DEFAULT_IS_ACTION_MODULE;
        private String mTextOn = DEFAULT_TEXT_ON;
        private String mTextOff = DEFAULT_TEXT_OFF;
        private boolean mIsItemShow = true;
        private boolean mIsChekedActionModule=DEFAULT_IS_CHECKED_ACTION_MODULE;


        /**
         * Reads values in a fixed order and applies the dynamic property last, so its results win
         * over the plain meta-data keys.
         */
        public static MetaData create(Bundle metaData, MSettingItem reference) {
            MetaData settingItem = new MetaData();
            String index = metaData.getString("settings.item.index");
            // The index arrives as a string; "2.5" gives 2.5, while a missing key (null) or text
            // like "abc" throws and leaves DEFAULT_INDEX, which is greater than any finite index.
            try {
                settingItem.mIndex = Double.parseDouble(index);
            } catch (Exception e) {
                settingItem.mIndex = DEFAULT_INDEX;
            }

            // The icon id is stored as is, not resolved; -1 marks it absent.
            settingItem.mIconId = metaData.getInt("settings.item.icon.id", DEFAULT_ICON_ID);

            settingItem.mType = metaData.getString("settings.item.type", DEFAULT_TYPE);


            // Name and description are resource ids in the item's own package, with -1 when the
            // key is absent.
            int nameId = metaData.getInt("settings.item.name", -1);
            int desId = metaData.getInt("settings.item.des", -1);
            // Any exception from the lookup, including one from a missing package name, keeps the
            // empty default instead of failing the whole item.
            try {
                settingItem.mName = ResourcesUtils.getResString(
                        HandsetApplication.getInstance(), nameId, reference.getPkgName());
            } catch (Exception e) {
                settingItem.mName = DEFAULT_NAME;
            }

            try {
                settingItem.mDes = ResourcesUtils.getResString(
                        HandsetApplication.getInstance(), desId, reference.getPkgName());
            } catch (Exception e) {
                settingItem.mDes = DEFAULT_DES;
            }

            settingItem.mModuleName = metaData.getString("settings.item.module.name",
                    DEFAULT_MODULE_NAME);

            settingItem.mHasSwitch = metaData.getBoolean(
                    "settings.item.module.has.switch",
                    DEFAULT_HAS_SWITCH);
            settingItem.mSwitchDefaultValue = metaData.getBoolean(
                    "settings.item.module.switch.default.value",
                    DEFAULT_SWITCH_DEFAULT_VALUE);

            settingItem.mHasSetting = metaData.getBoolean("settings.item.has.setting",
                    DEFAULT_HAS_SETTING);

            settingItem.mSettingActivity = metaData.getString("settings.item.setting.activity",
                    DEFAULT_SETTING_ACTIVITY);

            settingItem.mIsActionModule = metaData.getBoolean("settings.item.is.action.module",
                    DEFAULT_IS_ACTION_MODULE);

            // The on/off texts follow the same pattern as name and description: resource ids
            // resolved in the item's package, empty string on any failure.
            int textOnId = metaData.getInt("settings.item.action.text.on", -1);
            int textOffId = metaData.getInt("settings.item.action.text.off", -1);
            try {
                settingItem.mTextOn = ResourcesUtils.getResString(
                        HandsetApplication.getInstance(), textOnId, reference.getPkgName());
            } catch (Exception e) {
                settingItem.mTextOn = DEFAULT_TEXT_ON;
            }

            try {
                settingItem.mTextOff = ResourcesUtils.getResString(
                        HandsetApplication.getInstance(), textOffId, reference.getPkgName());
            } catch (Exception e) {
                settingItem.mTextOff = DEFAULT_TEXT_OFF;
            }
            settingItem.mIsChekedActionModule=metaData.getBoolean("settings.item.is.checkedaction.module",
                    DEFAULT_IS_CHECKED_ACTION_MODULE);
            // An absent key yields an empty string, and then no reflection is attempted and the
            // meta-data values stand.
            String dynamicPropertyClassname=metaData.getString("settings.item.dynamic.property.class.name","");
            if(!dynamicPropertyClassname.isEmpty()){
                DynamicPropertyBase dynamicPropertyBase=DynamicPropertyBase.createInstance(dynamicPropertyClassname);
                // A class that cannot be loaded or instantiated returns null here, which also
                // leaves the meta-data values in place.
                if(dynamicPropertyBase!=null){
                    settingItem.mIsItemShow=dynamicPropertyBase.isItemShow();
                    String des=dynamicPropertyBase.getDes();
                    // The description is replaced only by a non-empty string; with the base getDes
                    // returning "", a resource description such as "Alarm tone" is kept.
                    if(des!=null&&!des.isEmpty()){
                        settingItem.mDes=des;
                    }
                    // The switch flag is always taken from the dynamic property, so it overrides
                    // "settings.item.module.has.switch" even when that key is true.
                    settingItem.mHasSwitch=dynamicPropertyBase.isHasSwitch();
                    Log.d(TAG,"dynamicPropertyBase.isItemShow:"+dynamicPropertyBase.isItemShow());
                    Log.d(TAG,"dynamicPropertyBase.isHasSwitch:"+dynamicPropertyBase.isHasSwitch());
                    Log.d(TAG,"dynamicPropertyBase.getDes:"+dynamicPropertyBase.getDes());
                }
            }
            return settingItem;
        }

        public String getDes() {
            return mDes;
        }

        public int getIconId() {
            return mIconId;
        }

        public double getIndex() {
            return mIndex;
        }

        public String getModuleName() {
            return mModuleName;
        }

        public String getName() {
            return mName;
        }

        public String getSettingActivity() {
            return mSettingActivity;
        }

        public boolean getSwitchDefaultValue() {
            return mSwitchDefaultValue;
        }

        public String getTextOff() {
            return mTextOff;
        }

        public String getTextOn() {
            return mTextOn;
        }

        public String getType() {
            return mType;
        }

        public boolean isActionModule() {
            return mIsActionModule;
        }

        public boolean isChekedActionModule() {
            return mIsChekedActionModule;
        }

        public boolean isHasSetting() {
            return mHasSetting;
        }

        public boolean isHasSwitch() {
            return mHasSwitch;
        }

        /**
         * Within create, only a dynamic property can make this false; otherwise it changes only
         * through setIsItemShow.
         */
        public boolean isItemShow() {
            return mIsItemShow;
        }

        public void setDes(String des) {
            mDes = des;
        }

        public void setHasSetting(boolean hasSetting) {
            mHasSetting = hasSetting;
        }

        public void setHasSwitch(boolean hasSwitch) {
            mHasSwitch = hasSwitch;
        }

        public void setIconId(int iconId) {
            mIconId = iconId;
        }

        public void setIndex(double index) {
            mIndex = index;
        }

        public void setIsActionModule(boolean isActionModule) {
            mIsActionModule = isActionModule;
        }

        public void setIsChekedActionModule(boolean isChekedActionModule) {
            mIsChekedActionModule = isChekedActionModule;
        }

        public void setIsItemShow(boolean isItemShow) {
            mIsItemShow = isItemShow;
        }

        public void setModuleName(String moduleName) {
            mModuleName = moduleName;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setSettingActivity(String settingActivity) {
            mSettingActivity = settingActivity;
        }

        public void setSwitchDefaultValue(boolean switchDefaultValue) {
            mSwitchDefaultValue = switchDefaultValue;
        }

        public void setTextOff(String textOff) {
            mTextOff = textOff;
        }

        public void setTextOn(String textOn) {
            mTextOn = textOn;
        }

        public void setType(String type) {
            mType = type;
        }
    }
}
