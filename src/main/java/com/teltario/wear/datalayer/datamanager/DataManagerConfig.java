/*
 * Shared string constants for the data manager: Data Layer paths built by concatenating a
 * "/datamanager/" prefix with "dataitem/" or "message/" sub-prefixes, module names, intent actions
 * and extras, and DataMap keys. For example, DATAMANAGER_UPDATE resolves to
 * "/datamanager/dataitem/update", and DATAMANAGER_MSG_GET_DEV_INFO resolves to
 * "/datamanager/message/getinfo".
 */
package com.teltario.wear.datalayer.datamanager;

public class DataManagerConfig {
    public static final String DATAMANAGER_PREFIXE = "/datamanager/";

    public static final String DATAMANAGER_DATAITEM = DATAMANAGER_PREFIXE + "dataitem/";

    /**
     * Path that DataManager.syncSetting uses for setting updates sent to a node.
     */
    public static final String DATAMANAGER_UPDATE = DATAMANAGER_DATAITEM + "update";
    public static final String DATAMANAGER_DATAITEM_DEV_INFO = DATAMANAGER_DATAITEM + "deviceinfo";
    public static final String DATAMANAGER_WEAR_UPDATE = DATAMANAGER_DATAITEM + "wear_update";

    public static final String DATAMANAGER_MESSAGE = DATAMANAGER_PREFIXE + "message/";
    public static final String DATAMANAGER_MSG_CHECK_DEV_INFO = DATAMANAGER_MESSAGE
            + "checkdevinfo";
    /**
     * Message path that DataManager.getDeviceInfo sends to ask a node for its details.
     */
    public static final String DATAMANAGER_MSG_GET_DEV_INFO = DATAMANAGER_MESSAGE + "getinfo";

    public static final String MODEL_FINDMYPHONE = "m_findmyphone";
    public static final String MODEL_WATCHFACE = "m_watchface";
    public static final String MODEL_RECOMANDERAPP = "m_recomanderapp";
    public static final String MODEL_SOS = "m_sos";
    public static final String MODEL_PHONEHELPER = "m_phonepler";
    public static final String MODEL_UNLOCKPHONE = "m_unlock";
    public static final String MODEL_LOCALMODE = "m_localmode";
    public static final String MODEL_FOGOTWARING = "m_forgotwaring";
    public static final String MODEL_COVERTOMUTE = "m_covertomute";
    public static final String MODEL_DEVICE_INFO = "m_dev_info";
    public static final String MODEL_DATAMANAGER = "m_datamanager";
    public static final String MODEL_GA = "m_ga";

    /**
     * Extra names on the ACTION_VALUE_CHANGE broadcast. EXTRA_MODELNAME holds the module name
     * passed to the write.
     */
    public static final String EXTRA_NODEID = "node_id";
    public static final String EXTRA_MODELNAME = "model_name";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_VALUE = "value";

    /**
     * Action of the broadcast sent by DataManager.sendValueChangeBroadcast after a setting
     * changes.
     */
    public static final String ACTION_VALUE_CHANGE = "action_value_changed";
    public static final String ACTION_DEVICE_INFO_CHANGE = "action_devinfo_udpate";

    public static final String KEY_MODEL_NAME = "k_model_name";
    public static final String KEY_MAC = "k_mac";
    public static final String KEY_NODEID = "k_nodeid";
    public static final String KEY_DEVICE_NAME = "k_dev_name";
    public static final String KEY_SDK_VERSION = "k_sdk_version";
    public static final String KEY_FALLING_SENSOR = "k_falling_sensor";
    public static final String KEY_MODEL_EANBLE = "model_enable";

    /**
     * DataMap keys that syncSetting fills with the module, key, value and node id.
     */
    public static final String MODULE_NAME = "module_name";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_VALUE = "key_value";
    public static final String NODE_NAME = "key_node";
    public static final String KEY_PHONE_LOCAL_ID = "key_local_nodeid";
}
