/*
 * Settings entry for the compass that is shown only when the currently selected node's stored
 * model name is exactly anthias, and that always offers a switch.
 */
package com.teltario.wear.compass;

import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.app.MyApplicationBase;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.fragments.settings.model.DynamicPropertyBase;

public class CompassSetting extends DynamicPropertyBase {
    private static final String MODELNAME_ANTHIAS = "anthias";

    @Override
    public boolean isItemShow() {
        MyApplicationBase application = HandsetApplication.getInstance();
        String currentNodeId = NodesManager.getInstance(application).getCurrentNodeId();
        DataManager.NodeInfo nodeInfo = DataManager.getInstance(application).getNodeInfo(currentNodeId);
        // When no info is stored for the current node id, the item stays hidden.
        if (nodeInfo != null) {
            if (nodeInfo.modelName.equals(MODELNAME_ANTHIAS)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isHasSwitch() {
        return true;
    }
}
