/*
 * Turns this app's watch face components on and off through PackageManager, and decides whether
 * the screen is round. Static helpers wrap setComponentEnabledSetting and report success as a
 * boolean instead of throwing. Instance methods come from getInstance with a Context, build
 * component names inside the app's package and call those helpers. getWatchIsRoundFromFactory
 * saves the detected shape in DataCenterHelper and sends it on. setWatchFaceTurnAndOff later reads
 * that saved shape, so the shape must be stored first or nothing is disabled. On a round screen,
 * the faces in SQUARE_ONLY_WATCHFACE are disabled.
 */
package com.teltario.wear.watchface.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.watchface.communication.WatchFaceDataCommingListener;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.typeA.Watchface32Service;
import com.teltario.wear.watchface.ui.typeA.Watchface41Service;
import com.teltario.wear.watchface.ui.typeA.Watchface46Service;
import com.teltario.wear.watchface.ui.typeB.CitrusService;
import com.teltario.wear.watchface.ui.typeB.DialService;
import com.teltario.wear.watchface.ui.typeB.DuetService;
import com.teltario.wear.watchface.ui.typeB.TypeB4Service;
import com.teltario.wear.watchface.ui.typeB.WatchFaceActivityTypeB2;
import com.teltario.wear.watchface.ui.typeC.GentService;
import com.teltario.wear.watchface.ui.typeC.Watchface36Service;
import com.teltario.wear.watchface.ui.typeD.D6Service;
import com.teltario.wear.watchface.ui.typeD.GraffitiService;
import com.teltario.wear.watchface.ui.typeD.June003Service;
import com.teltario.wear.watchface.ui.typeD.LateralService;
import com.teltario.wear.watchface.ui.typeD.TwilightService;
import com.teltario.wear.watchface.ui.typeD.WatchFaceActivityTypeD1;
import com.teltario.wear.watchface.ui.typeD.Watchface33Service;
import com.teltario.wear.watchface.ui.typeD.Watchface35Service;
import com.teltario.wear.watchface.ui.typeD.Watchface40Service;
import com.teltario.wear.watchface.ui.typeD.Watchface50Service;
import com.teltario.wear.watchface.ui.typeE.IndustrialService;
import com.teltario.wear.watchface.ui.typeE.WatchFace59Service;
import com.teltario.wear.watchface.ui.typeE.WatchFace60Service;
import com.teltario.wear.watchface.ui.typeE.WatchFace61Service;
import com.teltario.wear.watchface.ui.typeE.Watchface42Service;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import java.util.ArrayList;

/**
 * Enable and disable watch face
 */
public class WatchFaceTurnAndOffUtils {
    private static final String TAG = "WatchFaceTurnAndOffUtil";
    /**
     * Content URI of the wearable settings provider's shape table. getIsCircular queries it when
     * the product name does not decide the shape.
     */
    private static final Uri DISPLAY_SHAPE_URI =
            new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority("com.google.android.wearable.settings")
                    .path("shape")
                    .build();
    private final Context mContext;
    private final PackageManager mPackageManager;

    /**
     * The 25 face classes that are disabled on round screens. The list is filled by an initializer
     * block in an anonymous subclass, so each instance gets its own copy.
     */
    ArrayList<Class> SQUARE_ONLY_WATCHFACE =
            new ArrayList<Class>() {
                {
                    add(CitrusService.class);
                    add(WatchFaceActivityTypeB2.class);
                    add(DuetService.class);
                    add(TypeB4Service.class);
                    add(DialService.class);
                    add(WatchFaceActivityTypeD1.class);
                    add(LateralService.class);
                    add(D6Service.class);
                    add(IndustrialService.class);
                    add(TwilightService.class);
                    add(June003Service.class);
                    add(Watchface35Service.class);
                    add(Watchface36Service.class);
                    add(Watchface46Service.class);
                    add(Watchface41Service.class);
                    add(Watchface40Service.class);
                    add(Watchface42Service.class);
                    add(Watchface32Service.class);
                    add(Watchface33Service.class);
                    add(GentService.class);
                    add(Watchface50Service.class);
                    add(GraffitiService.class);
                    add(WatchFace59Service.class);
                    add(WatchFace60Service.class);
                    add(WatchFace61Service.class);
                }
            };

    private WatchFaceTurnAndOffUtils(Context context) {
        mContext = context;
        mPackageManager = mContext.getPackageManager();
    }

    /**
     * Disables the component with DONT_KILL_APP, so the running process is not killed. Any
     * exception from the package manager is logged with its stack trace and turned into false.
     */
    public static boolean close(ComponentName c, Context context) {
        boolean result = true;
        Log.d(TAG, "in close.");
        try {
            context.getPackageManager()
                    .setComponentEnabledSetting(
                            c,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.d(TAG, "disable service fail.");
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns true when the component's state is ENABLED or DEFAULT, so a component that was never
     * explicitly changed counts as enabled. DISABLED, any other state, or an exception gives
     * false.
     */
    public static boolean getComponentEnabledSetting(ComponentName c, Context context) {
        boolean result = false;

        try {
            int oldSettings = context.getPackageManager().getComponentEnabledSetting(c) ;
            if (oldSettings == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                result = true;
            }

            int setting =
                    context.getPackageManager()
                            .getComponentEnabledSetting(c);
            if (setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                result = true;
            }

        } catch (Exception e) {
            Log.d(TAG, "get component enabled");
            result = false;
        }
        return result;
    }

    /**
     * Builds a new instance on every call; nothing is cached between callers.
     */
    public static WatchFaceTurnAndOffUtils getInstance(Context context) {
        return new WatchFaceTurnAndOffUtils(context);
    }

    /**
     * If the lower-cased product name contains either of two substrings, the screen counts as
     * round without any query. Otherwise the provider rows are scanned for the one whose first
     * column is "display_shape", and a second column of 1 means round. A null cursor, no matching
     * row, or any other value leaves the result false.
     */
    public static boolean getIsCircular(Context context) {
        boolean mIsCircular = false;
        if (SystemBuildUtils.getProduct().toLowerCase().contains("swift")
                || SystemBuildUtils.getProduct().toLowerCase().contains("nemo")) {
            mIsCircular = true;
        } else {
            Cursor cursor = context.getContentResolver().query(DISPLAY_SHAPE_URI, null, null, null, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    if (cursor.getString(0).equals("display_shape")) {
                        mIsCircular = cursor.getInt(1) == 1;
                        Log.d("test", "getIsCircular return=" + mIsCircular);
                        break;
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return mIsCircular;
    }

    /**
     * Same contract as close but sets ENABLED. A failure here is logged without its stack trace.
     */
    public static boolean open(ComponentName c, Context context) {
        boolean result = true;

        try {
            context.getPackageManager()
                    .setComponentEnabledSetting(
                            c, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.d(TAG, "doEnableAndDisableWatchFace failed.");
            result = false;
        }
        return result;
    }

    /**
     * Handles both directions: true maps to ENABLED and false to DISABLED, never back to DEFAULT.
     * Returns false only when the package manager throws.
     */
    public static boolean setComponentEnabledSetting(
            ComponentName c, boolean flag, Context context) {
        boolean result = true;

        try {
            context.getPackageManager()
                    .setComponentEnabledSetting(
                            c,
                            flag
                                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.d(TAG, "set component enabled " + flag + " failed.");
            result = false;
        }
        return result;
    }

    /**
     * id is a class name inside the com.teltario.watchmanager package.
     */
    public boolean disableWatchFace(String id) {
        ComponentName componentName = new ComponentName("com.teltario.watchmanager", id);
        return close(componentName, mContext);
    }

    /**
     * Mirror of disableWatchFace, returning open's result for the same package and class name.
     */
    public boolean enableWatchFace(String id) {
        ComponentName componentName = new ComponentName("com.teltario.watchmanager", id);
        return open(componentName, mContext);
    }

    /**
     * Stores the shape from getIsCircular before sending it through WatchFaceDataCommingListener.
     * It then writes the isWear20 flag as a setting for the current node. Nothing is returned.
     */
    public void getWatchIsRoundFromFactory() {
        DataCenterHelper.saveWatchIsRound(getIsCircular(mContext));
        WatchFaceDataCommingListener.sendWatchIsRound(mContext);

        String id = NodesManager.getInstance(mContext).getCurrentNodeId();
        WearDataManager.getInstance(mContext).writeSetting(id, "module_name_is_support_wear_20_feature", "model_enable", WearApplication.isWear20());
    }

    /**
     * Disables every name in ConstValue.WATCH_FACE_COMPONENT_NAME, then re-enables indices 0 to 4,
     * so only the first five stay on. The array must hold at least five names, or the second loop
     * throws ArrayIndexOutOfBoundsException.
     */
    private void hideAllWatchFace() {
        for (String component : ConstValue.WATCH_FACE_COMPONENT_NAME) {
            ComponentName componentName = new ComponentName("com.teltario.watchmanager", component);
            close(componentName, mContext);
        }

        int index = 0;
        while (index < 5) {
            ComponentName componentName =
                    new ComponentName(
                            "com.teltario.watchmanager", ConstValue.WATCH_FACE_COMPONENT_NAME[index]);

            open(componentName, mContext);
            index++;
        }
    }

    /**
     * Each ComponentName takes its package from the Context, so these classes must belong to the
     * running app. A failed close is ignored and the loop goes on.
     */
    private void hideSquareOnlyWatchFace() {
        for (int index = 0; index < SQUARE_ONLY_WATCHFACE.size(); index++) {
            ComponentName componentName = new ComponentName(mContext, SQUARE_ONLY_WATCHFACE.get(index));
            close(componentName, mContext);
        }
    }

    // Round watches hide the watch faces that only fit square screens
    public void setWatchFaceTurnAndOff() {
        // When no shape is stored, or the shape is square, nothing changes. Faces are only ever
        // disabled here, never re-enabled.
        if (DataCenterHelper.getInstance().containsWatchIsRound()) {
            boolean isRound = DataCenterHelper.getWatchIsRound();
            if (isRound) {
                hideSquareOnlyWatchFace();
            }
        }
    }
}
