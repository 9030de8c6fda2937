/*
 * Message path strings for analytics control: the "/ga/message/" prefix with sync, enable and
 * disable suffixes.
 */
package com.teltario.wear.datalayer.ga;

public class GAConfig {
    public static final String GA_PREFIX = "/ga/";
    public static final String GA_MSG_PREFIX = GA_PREFIX+"message/";
    
    public static final String GA_MSG_SYNC = GA_MSG_PREFIX+"sync";
    public static final String GA_MSG_ENABLE = GA_MSG_PREFIX+"enable";
    public static final String GA_MSG_DISABLE = GA_MSG_PREFIX+"disable";
}
