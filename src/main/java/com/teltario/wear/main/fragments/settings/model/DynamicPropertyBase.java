/*
 * Base for classes that supply setting-item properties computed at runtime, loaded by class name
 * through createInstance and read once by MSettingItem.MetaData.create.
 */
package com.teltario.wear.main.fragments.settings.model;

import java.lang.reflect.Constructor;

public abstract class DynamicPropertyBase {
    /**
     * Names of the three properties a subclass can supply, matching isItemShow, getDes and
     * isHasSwitch.
     */
    public static final String PROPERTY_NAME_IS_ITEM_SHOW="isItemShow";
    public static final String PROPERTY_NAME_DES="des";
    public static final String PROPERTY_NAME_IS_HAS_SWITCH="isHasSwitch";


    /**
     * Defaults keep the item visible and, with an empty description, leave the resource
     * description in place.
     */
    public boolean isItemShow(){
        return true;
    }
    public abstract boolean isHasSwitch();
    public String getDes(){
        return "";
    }
    /**
     * Needs a public no-argument constructor; a missing class, a failing constructor or a class
     * not extending this type all yield null.
     */
    public static DynamicPropertyBase createInstance(String className){
        try {
            Class instanceCLass=Class.forName(className);
            if(instanceCLass!=null){
                Constructor constructor=instanceCLass.getConstructor();
                Object object=constructor.newInstance();
                if(object instanceof DynamicPropertyBase){
                    return (DynamicPropertyBase)object;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
