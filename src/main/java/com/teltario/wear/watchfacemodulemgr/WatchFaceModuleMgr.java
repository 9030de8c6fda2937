/*
 * Routes each watch-face callback from the host to one loaded WatchFaceModuleBase. When a module
 * call fails, it reinstalls that face's module zip. init installs either the supplied module or a
 * DefaultWatchfaceModule. It pushes context, zip resources, id and option data into the module and
 * records the id and shape in TimeUtils. unInit releases the module and clears the shared module
 * and context fields. Most draw and event methods catch exceptions and call loadDefaultModule,
 * either inline or on a new thread. That method deletes the old zip for the id and copies a fresh
 * one from assets or a system package, then broadcasts success or a download request. init must
 * run before any forwarding method, because they dereference the module without a null check.
 */
package com.teltario.wear.watchfacemodulemgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;

import com.teltario.wear.watchface.ui.DefaultWatchfaceModule;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ItemRectInfo;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMethod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ZipResourceFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 1. dynamically load module
 * 2. put all the interfaces in module to this class,
 *    check the status of module and
 *    call the corresponding function in WatchFaceModuleBase
 */
public class WatchFaceModuleMgr {
    private static final String TAG = "WatchFaceModuleMgr";
    /**
     * Created on the first getInstance call and then reused, so module state survives across init
     * and unInit cycles.
     */
    private static WatchFaceModuleMgr mWatchFaceModuleMgr = null;

    /**
     * Set by init and cleared by unInit; loadDefaultModule treats null here as nothing loaded and
     * returns early.
     */
    private Context mContext = null;
    /**
     * The one live module, replaced on each init; every forwarding method below calls it directly.
     */
    private WatchFaceModuleBase mWatchFaceModuleBase = null;
    /**
     * Id from the most recent init, starting at -1; failure handlers pass it to loadDefaultModule
     * so the reloaded zip matches the face in use.
     */
    private int mId = -1;

    /**
     *  private ctor to prevent users from creating multiple instances
     */
    private WatchFaceModuleMgr() {

    }
    /**
     * Runs loadDefaultModule on a new thread so the caller does not wait for file copying. Because
     * that method is synchronized with unInit, a thread that starts after unInit finds no module
     * and returns.
     */
    private void fireLoadDefaultModule(final int watchfaceID) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "fireLoadDefaultModule watchfaceID=" + watchfaceID);
                loadDefaultModule(watchfaceID);
            }
        });
        thread.start();
    }

    /**
     *
     * @param isRound is watch round
     * @return folder name under assets
     */
    private String getDrawableFolderName(boolean isRound) {
        // Chooses the asset subfolder for the screen shape, e.g. true gives "circle_drawables/".
        // The same folder is used whether the zip is read from this app's assets or from the
        // system package.
        return isRound ? "circle_drawables/" :
                "drawables/";
    }

    /**
     * get the instance of module mgr
     * @return instance of module mgr
     */
    public static WatchFaceModuleMgr getInstance() {
        // Lazy creation: the first call builds the instance and every later call returns that same
        // object.
        if (mWatchFaceModuleMgr == null) {
            mWatchFaceModuleMgr = new WatchFaceModuleMgr();
        }
        return mWatchFaceModuleMgr;
    }

    /**
     * Returns without reloading while no module is loaded, i.e. before init or after unInit, and
     * holds the instance lock that unInit also takes. watchfaceID indexes WATCH_FACE_GA_NAME. Any
     * old zip for this id is deleted first, so the copy below writes a new file.
     */
    private synchronized void loadDefaultModule(int watchfaceID) {
        if (mWatchFaceModuleBase == null || mContext == null) {
            return;
        }
        Log.d(TAG, "loadDefaultModule " + "isWatchRound:" + mWatchFaceModuleBase.isWatchRound());
        // The zip name is the WATCH_FACE_GA_NAME entry for this id with every ö replaced by o, the
        // same mapping used when the copy is written.
        String delPath = ConstValue.getLibPath(mContext) +
                ConstValue.WATCH_FACE_GA_NAME[watchfaceID].replace("ö", "o") + ".zip";
        File file = new File(delPath);
        if (file.exists()) {
            file.delete();
        }
        // The round flag is taken from the loaded module, so the round or square variant matching
        // the current device is copied.
        send2ModuleMgrLoadLib(watchfaceID, mWatchFaceModuleBase.isWatchRound());
    }

    /**
     * Places the module zip for watchFaceID in the lib directory and broadcasts the outcome. On a
     * factory build it copies from this app's assets. Otherwise, if the fixed system priv-app APK
     * exists, it extracts the zip from that archive's assets and reopens the copy to validate it.
     * Otherwise it only requests a download.
     */
    private void send2ModuleMgrLoadLib(int watchFaceID, boolean isRound) {
        Log.d(TAG, "send2ModuleMgrLoadLib isRound:" + isRound);
        String libPath = ConstValue.getLibPath(mContext) + "/";
        File libFile = new File(libPath);
        // A failed mkdirs is only logged; the FileOutputStream opened later then throws, and that
        // branch's catch sets hasException.
        if (!libFile.exists()) {
            if (!libFile.mkdirs()) {
                Log.d(TAG, "mkdirs fail!!!");
            }
        }
        File desPath = new File(libFile.getAbsolutePath() + "/" +
                ConstValue.WATCH_FACE_GA_NAME[watchFaceID].replace("ö", "o") + ".zip");
        InputStream is = null;
        FileOutputStream os = null;
        // hasException decides whether the success broadcast is sent; needDownload forces the
        // download request at the end.
        boolean hasException = false;
        boolean needDownload = false;

        /* copy module zip to lib directory */
        if (CommonUtils.getIsFactory(mContext)) {
            try {
                is = mContext.getResources().getAssets().open(
                        "watchface_module/" + getDrawableFolderName(isRound) +
                                ConstValue.WATCH_FACE_GA_NAME[watchFaceID].replace("ö", "o") +
                                ".zip");
                // The buffer is sized from available() and filled by one read before the whole
                // buffer is written out in a single call.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                os = new FileOutputStream(desPath.getAbsolutePath());
                os.write(buffer);
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                hasException = true;
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "hasException=" + hasException);
            if (!hasException) {
                // The success broadcast carries the id under "moduleId", while the download
                // request below uses "module_type"; receivers must read the matching key.
                Intent intent = new Intent("com.teltario.wear.watchface.module.download.success");
                intent.putExtra("moduleId", watchFaceID);
                mContext.sendBroadcast(intent);
            }
        } else if (new File("/system/priv-app/AsusWatchManagerWear/AsusWatchManagerWear.apk").exists()) {
            Log.d("test", "factory apk exist");
            try {
                ZipResourceFile file =
                        new ZipResourceFile("/system/priv-app/AsusWatchManagerWear/AsusWatchManagerWear.apk");
                is = file.getInputStream("assets/watchface_module/" +
                        getDrawableFolderName(isRound) +
                        ConstValue.WATCH_FACE_GA_NAME[watchFaceID].replace("ö", "o") +
                        ".zip");
                // The first available() value sets the chunk size; the loop keeps reading and
                // appending to baos until read returns -1.
                byte[] bytes = new byte[is.available()];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len;
                while ((len = is.read(bytes)) != -1) {
                    baos.write(bytes, 0, len);
                }
                baos.flush();
                os = new FileOutputStream(desPath.getAbsolutePath());
                os.write(baos.toByteArray());
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                hasException = true;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reopens the written copy as a ZipResourceFile. A constructor exception marks the
            // copy as bad, so this path requests a download instead of broadcasting success.
            if (!hasException) {
                try{
                    ZipResourceFile zipFile = new ZipResourceFile(desPath.getAbsolutePath());
                    if(zipFile == null){
                        hasException = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    hasException = true;
                }
            }
            Log.d(TAG, "hasException=" + hasException);
            if (!hasException) {
                Intent intent = new Intent("com.teltario.wear.watchface.module.download.success");
                intent.putExtra("moduleId", watchFaceID);
                mContext.sendBroadcast(intent);
            } else {
                needDownload = true;
            }
        } else {
            Log.d("test", "factory apk  not exist");
            needDownload = true;
        }

        // checkVersion runs even after a success broadcast; if it returns false, a download
        // request follows, so one call can send both broadcasts. The round flag here also comes
        // from the module rather than the isRound parameter.
        if (needDownload || !StaticMethod.checkVersion(mContext,
                mWatchFaceModuleBase.isWatchRound(), watchFaceID, desPath.getAbsolutePath())) {
            Intent intent = new Intent("com.teltario.wear.watchface.module.need.download");
            intent.putExtra("module_type", watchFaceID);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * A draw failure reloads synchronously on the drawing thread, using the id from the last init.
     */
    public void drawAmbientView(Canvas canvas) {
        try {
            mWatchFaceModuleBase.drawAmbientView(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when drawAmbientView");
            loadDefaultModule(mId);
        }
    }

    public void drawInteractiveView(Canvas canvas) {
        try {
            mWatchFaceModuleBase.drawInteractiveView(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when drawInteractiveView");
            loadDefaultModule(mId);
        }
    }

    /**
     * No exception guard here: a module failure propagates to the caller, as it also does for
     * getItemsInfo, isHandleTapEvent and the tap, property, unread and peek-card methods.
     */
    public int getFreshTime() {
        return mWatchFaceModuleBase.getFreshTime();
    }

    public ArrayList<ItemRectInfo> getItemsInfo() {
        return mWatchFaceModuleBase.getItemsInfo();
    }

    public WatchFaceModuleBase getModuleBase() {
        return mWatchFaceModuleBase;
    }
    /**
     * Initialize current watchface module if IsDownloadSuccess
     * otherwise, change WatchfaceModule to DefaultWatchfaceModule
     * @param base
     */
    public void init(Context context, ZipResourceFile zipResourceFile,
                     WatchFaceModuleBase base, int watchfaceID, boolean isDownloadSuccess, OptionDataBase optionData) {
        // mId is updated before the previous module is released, so any failure handler running
        // from here on reloads the new face.
        mId = watchfaceID;
        // Releases the previous module first, so only one is live; unInit also clears mContext,
        // which is set again just below.
        if (mWatchFaceModuleBase != null) {
            unInit();
        }

        mContext = context;
        Log.d(TAG, "isDownloadSuccess=" + isDownloadSuccess + " base!=null is "+
                (base !=null));
        // The supplied module is used only when the download succeeded and base is non-null;
        // otherwise a DefaultWatchfaceModule is built for this context.
        if (isDownloadSuccess && (base != null)) {
            mWatchFaceModuleBase = base;
        } else {
            mWatchFaceModuleBase = new DefaultWatchfaceModule(context);
        }
        // These setters run before the module's own init(false, ""), so it already holds context,
        // zip resources, id and options when that call starts.
        mWatchFaceModuleBase.setContext(context);
        mWatchFaceModuleBase.setZipRes(zipResourceFile);
        mWatchFaceModuleBase.setId(watchfaceID);
        mWatchFaceModuleBase.setOptionDataBase(optionData);
        TimeUtils.setWatchFaceId(watchfaceID);
        // optionData must be non-null, since it is dereferenced here; the empty-string argument is
        // passed as is.
        TimeUtils.setWatchIsRound(optionData.getWatchIsRound(""));
        // Same condition as the choice above, so only the fallback path schedules a background zip
        // reload.
        if (!(isDownloadSuccess && (base != null))) {
            fireLoadDefaultModule(watchfaceID);
        }
        try {
            mWatchFaceModuleBase.init(false, "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when init");
            // An init failure reloads on the calling thread rather than through
            // fireLoadDefaultModule.
            loadDefaultModule(watchfaceID);
        }
    }

    public boolean isHandleTapEvent() {
        return mWatchFaceModuleBase.isHandleTapEvent();
    }

    /**
     * A tick failure reloads through fireLoadDefaultModule, so the tick caller is not held while
     * the zip is copied.
     */
    public void onActiveTimeTick() {
        try {
            mWatchFaceModuleBase.onActiveTimeTick();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onActiveTimeTick");
            fireLoadDefaultModule(mId);
        }
    }

    public void onAmbientModeChanged(boolean inAmbientMode) {
        try {
            mWatchFaceModuleBase.onAmbientModeChanged(inAmbientMode);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onAmbientModeChanged");
            loadDefaultModule(mId);
        }
    }

    public void onAmbientTimeTick() {
        try {
            // Bitmaps are refreshed before the module's own tick handling, and only when the
            // module reports per-minute or per-second widget updates.
            if (mWatchFaceModuleBase.getWidgetNeedUpdatePerMinutes() ||
                    mWatchFaceModuleBase.getWidgetNeedUpdatePerSecond()) {
                mWatchFaceModuleBase.refreshBitmaps();
            }
            mWatchFaceModuleBase.onAmbientTimeTick();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onAmbientTimeTick");
            fireLoadDefaultModule(mId);
        }
    }

    /**
     * Sensor and data callbacks like this one forward their values unchanged and reload inline on
     * failure.
     */
    public void onCalorieChange(int nValue, int nStatus) {
        try {
            mWatchFaceModuleBase.onCalorieChange(nValue, nStatus);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onCalorieChange");
            loadDefaultModule(mId);
        }
    }

    public void onChristmasDate(String text, boolean enable) {
        try {
            mWatchFaceModuleBase.onChristmasDate();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onChristmasDate");
            loadDefaultModule(mId);
        }
    }

    public void onDailyStepsChange(int nValue, int nStatus) {
        try {
            mWatchFaceModuleBase.onDailyStepsChange(nValue, nStatus);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onDailyStepsChange");
            loadDefaultModule(mId);
        }
    }

    public void onDateChange() {
        try {
            mWatchFaceModuleBase.onDateChange();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onDateChange");
            loadDefaultModule(mId);
        }
    }

    public void onEnergyLevelChange(int chestStrapLevel) {
        try {
            mWatchFaceModuleBase.onEnergyLevelChange(chestStrapLevel);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onEnergyLevelChange");
            loadDefaultModule(mId);
        }
    }

    public void onItemChange() {
        try {
            mWatchFaceModuleBase.onItemChange();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onItemChange");
            loadDefaultModule(mId);
        }
    }

    /**
     * The bundle is passed to the module as received; a failure while the module parses it
     * triggers a synchronous reload.
     */
    public void onItemData(Bundle bundle) {
        try {
            mWatchFaceModuleBase.onItemData(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onItemData");
            loadDefaultModule(mId);
        }
    }

    public void onPropertiesChanged(Boolean isMute) {
        mWatchFaceModuleBase.onPropertiesChanged(isMute);
    }

    public void onTapCommand(int tapType, int x, int y, long eventTime) {
        mWatchFaceModuleBase.onTapCommand(tapType, x, y, eventTime);
    }

    public void onUnreadCountChanged(int count) {
        mWatchFaceModuleBase.onUnreadCountChanged(count);
    }

    /**
     * Like the tick handlers, a visibility failure reloads on a background thread.
     */
    public void onVisibilityChanged(boolean visible) {
        try {
            mWatchFaceModuleBase.onVisibilityChanged(visible);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onVisibilityChanged");
            fireLoadDefaultModule(mId);
        }
    }

    /**
     * Both battery arguments go to the module in the same order they arrive.
     */
    public void onWatchBatteryChange(int charging_status, boolean receivedBattery) {
        try {
            mWatchFaceModuleBase.onWatchBatteryChange(charging_status, receivedBattery);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "exception occur when onWatchBatteryChange");
            loadDefaultModule(mId);
        }
    }

    public void setIsPeekCardEnable(boolean enable) {
        mWatchFaceModuleBase.setIsPeekCardEnabled(enable);
    }

    /**
     * Synchronized with loadDefaultModule, so a reload already under way finishes before the
     * module is released, and a later reload returns early. A module must be loaded, since its
     * unInit is called directly.
     */
    public synchronized void unInit() {
        mWatchFaceModuleBase.unInit();
        mWatchFaceModuleBase = null;
        mContext = null;
    }

}
