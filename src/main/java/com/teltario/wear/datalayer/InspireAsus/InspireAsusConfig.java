/*
 * Reads and writes a single boolean switch through the DataManager singleton, stored under node id
 * "node_to_all", module "m_ga" and key "inspire_enable". Reads fall back to true when nothing is
 * stored.
 */
package com.teltario.wear.datalayer.InspireAsus;

import android.content.Context;

import com.teltario.wear.datalayer.datamanager.DataManager;

public class InspireAsusConfig {
    public static final String INSPIRE_KEY_ENABLE = "inspire_enable";
    public static final boolean INSPIRE_DEFAULT = true;

    public static boolean readIsInspiring(Context context) {
        return DataManager.getInstance(context).getBooleanSetting("node_to_all",
                "m_ga", INSPIRE_KEY_ENABLE, INSPIRE_DEFAULT);
    }

    /**
     * Uses the same node, module and key as readIsInspiring, so a later read returns the value
     * written here.
     */
    public static void writeIsInspiring(Context context, boolean isInspiring) {
        DataManager.getInstance(context).writeSetting("node_to_all",
                "m_ga", INSPIRE_KEY_ENABLE, isInspiring);
    }
}
