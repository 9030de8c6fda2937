/*
 * Describes the remote call control settings item: it has no description text, shows an on/off
 * switch, and appears only on devices with phone hardware.
 */
package com.teltario.wear.remotecallcontrol;

import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.main.fragments.settings.model.DynamicPropertyBase;
import com.teltario.wear.utils.AppUtils;

public class MyDynamicProperty extends DynamicPropertyBase {

    @Override
    public String getDes() {
        return "";
    }

    @Override
    public boolean isHasSwitch() {
        return true;
    }

    @Override
    public boolean isItemShow() {
        return AppUtils.hasPhoneFeature(HandsetApplication.getInstance().getApplicationContext());
    }

}
