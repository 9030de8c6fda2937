// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.content.Intent;

import com.uservoice.uservoicesdk.fragment.UserVoiceActivity;

/**
 * Keeps the configuration and opens the portal or the bug-report form. The help-desk server is not
 * reachable here, so searches find nothing and messages are not sent.
 */
public class UserVoice {
    private static final String VERSION = "stand-in";

    private static NewConfigInterface sNewConfig;
    private static Config sConfig;
    private static Context sContext;

    public static void init(NewConfigInterface config, Context context) {
        sContext = context.getApplicationContext();
        sNewConfig = config;
        sConfig = new Config(config, sContext.getPackageName());
    }

    public static Config getConfig() {
        return sConfig;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getVersion() {
        return VERSION;
    }

    /** Nothing in the stand-in behaves otherwise in develop mode. */
    public static void enableDevelopMode(boolean enable) {
    }

    /** Analytics sends nothing here, so there is nothing to switch. */
    public static void setGAEnable(boolean enable) {
    }

    /** Opens the portal; callers may pass an application context. */
    public static void launchUserVoice(Context context) {
        context.startActivity(new Intent(context, UserVoiceActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the contact form carrying the configured attachment. */
    public static void launchBugReport(Context context) {
        context.startActivity(new Intent(context, UserVoiceActivity.class)
                .putExtra(UserVoiceActivity.EXTRA_ATTACHMENT, sNewConfig.getAttachmentPath())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
