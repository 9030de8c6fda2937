/*
 * Holds a module name string for remote call control and a default switch value of false.
 */
package com.teltario.wear.datalayer.remotecallcontrol;

public class RemoteCallControlDataManagerConfig {
    public static final String MODULE_NAME_MAIN = "module_name_remote_call_control";

    public static final boolean DEFAULT_VALUE_SWITCH = false;

}
