/*
 * Shared static helpers for the watch face screens. They cover choosing between the phone copy and
 * the watch copy of a config by modify time, resolving which node an intent targets, reacting to a
 * watch connecting or disconnecting, loading and scaling bitmaps, mapping color names and watch
 * ids to values and labels, adjusting a click position for a Christmas category, and marking
 * configs as enabled. Node and settings state comes from the NodesManager and
 * PhoneSettingDataStore singletons.
 */
package com.teltario.wear.watchface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StaticHelper {

    /**
     * Label string resources indexed by watch face id: id 0 maps to the first entry. getWatchName
     * also treats an entry of -1 as having no label.
     */
    private static final int[] WATCH_NAME_RESOURCE_ID = {
            R.string.typa1_lable,
            R.string.typa2_lable,
            R.string.typa3_lable,
            R.string.typb1_lable,
            R.string.typb2_lable,
            R.string.typc1_lable,
            R.string.typc2_lable,
            R.string.typd1_lable,
            R.string.watchface_b1_lable,
            R.string.watchface_c1_lable,
            R.string.watchface_a6_lable,
            R.string.watchface_a4_lable,
            R.string.watchface_d1_lable,
            R.string.watchface_holiday,
            R.string.watchface_e1_lable,
            R.string.watchface_e2_lable,
            R.string.watchface_d4_lable,
            R.string.paul1_lable,
            R.string.paul2_lable,
            R.string.samuel_lable,
            R.string.vincenzo_lable,
            R.string.watchface_e3_lable,
            R.string.watchface_e4_lable,
            R.string.ted_lable,
            R.string.watchface_e5_lable,
            R.string.watchface_c3_lable,
            R.string.watchface_a5_lable,
            R.string.watchface_b2_lable,
            R.string.watchface_c2_lable,
            R.string.watchface_c4_lable,
            R.string.watchface_d3_lable,
            R.string.avant_lable,
            R.string.estate_lable,
            R.string.diamond_lable,
            R.string.weizhong_lable,
            R.string.watchface_d2_lable,
            R.string.watchface_b3_lable,
            R.string.watchface_b4_lable,
            R.string.digit_lable,
            R.string.type_lable,
            R.string.imperial_lable,
            R.string.galaxy_lable,
            R.string.sebastian_lable,
            R.string.unlimited_lable,
            R.string.gent_lable,
            R.string.glance_lable,
            R.string.oceanfront_lable,
            R.string.slices_lable,
            R.string.graffiti_lable,
            R.string.piotr_lable,
            R.string.Sovereign_lable,
            R.string.Autonomous_lable,
            R.string.watchface55_lable,
            R.string.supreme_lable,
            R.string.monarch_lable,
            R.string.duncan2_lable,
            R.string.duncan3_lable,
            R.string.watchface58_lable,
            R.string.watchface59_lable,
            R.string.watchface60_lable,
            R.string.watchface61_lable,
            R.string.watchface62_lable,
            R.string.watchface63_lable,
            R.string.watchface64_lable,
            R.string.watchface65_lable,
            R.string.watchface66_lable,
            R.string.watchface67_lable,
            R.string.watchface68_lable,
            R.string.watchface69_lable,
            R.string.watchface70_lable,
            R.string.watchface71_lable,
            R.string.watchface72_lable,
            R.string.watchface73_lable,
            R.string.watchface74_lable,
            R.string.watchface75_lable,
            R.string.watchface76_lable,
            R.string.watchface77_lable,
            R.string.watchface78_lable,
            R.string.watchface79_lable,
            R.string.watchface80_lable
    };

    public static void handleNodeConnectingChanged(Context context) {

        NodesManager nodesManager = NodesManager.getInstance(context);

        boolean isWatchConnected = false;
        // Counts as connected only when a current node exists and reports itself connected.
        if (nodesManager.getCurrentMyNode() != null && nodesManager.getCurrentMyNode().isConnected()) {
            isWatchConnected = true;
        }
        if (isWatchConnected) {
            // should update mediator's watch face
            MyMediator.getInstance().getWearWatchFace();
        } else {
            // When not connected, it records that a sync is needed so that it can run later.
            PhoneSettingDataStore.getInstance(context).setNeedSyncStatus(true);
        }

    }

    public static String getCurrentNodeId(Intent intent, Context context) {
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        // Starts from the manager's current node and switches to the intent's "nodeId" extra only
        // when that id matches a known node. The override is considered only when more than one
        // node is known, so with a single node the extra is ignored. A null or empty extra also
        // keeps the default.
        if (intent != null) {
            String temp = intent.getStringExtra("nodeId");
            if (temp != null && !temp.equals("")) {
                List<MyNode> nodes = NodesManager.getInstance(context).getAllNodes();
                if (nodes != null && nodes.size() > 1) {
                    for (int i = 0; i < nodes.size(); i++) {
                        if (nodes.get(i).getNode() != null) {
                            if (temp.equals(nodes.get(i).getNode().getId())) {
                                nodeId = temp;
                                break;
                            }

                        }
                    }
                }
            }
        }
        Log.d("WatchFaceConfig", "getCurrentNodeId nodeId=" + nodeId);
        return nodeId;
    }

    public static Bitmap getScaledBitmap(Bitmap source, int expectedSize) {

        Bitmap returnBitmap;
        if (source == null) {
            return null;
        }
        // Always produces an expectedSize by expectedSize square with filtering, so the aspect
        // ratio is not kept: a 400x300 source with 200 becomes 200x200.
        returnBitmap = Bitmap.createScaledBitmap(source, expectedSize, expectedSize, true);
        return returnBitmap;

    }

    /**
     * Returns true only when the phone copy's modify time is strictly later than the wear copy's,
     * and a missing item counts as -1. It then deletes the cached image of the item that lost,
     * tagged "/" plus its modify time. On a tie (phone 5, wear 5) it returns false and deletes the
     * phone image. When both items are null it returns false and deletes nothing.
     */
    public static boolean isSyncData(Context context, SingleConfig1 phoneItem, SingleConfig1 wearItem) {
        boolean isUseWearData = false;
        long phoneTime = -1;
        long wearTime = -1;
        if (null != phoneItem) {
            phoneTime = phoneItem.getLastModifyTime();
        }

        if (null != wearItem) {
            wearTime = wearItem.getLastModifyTime();
        }

        if (phoneTime > wearTime) {
            isUseWearData = true;
            if (null != wearItem) {
                ImageUtils.deleteImageWithTag(context, wearItem.getType(), "/" + String.valueOf(wearItem.getLastModifyTime()));
            }
        } else {
            if (null != phoneItem) {
                ImageUtils.deleteImageWithTag(context, phoneItem.getType(), "/" + String.valueOf(phoneItem.getLastModifyTime()));
            }
        }

        return isUseWearData;
    }

    /**
     * Same time comparison as the SingleConfig1 overload, without deleting any images: phone 10
     * and wear 7 give true, while phone 7 and wear 10, or equal times, give false.
     */
    public static boolean isSyncData(GlobalConfig phoneItem, GlobalConfig wearItem) {
        boolean isUseWearData = false;
        long phoneTime = -1;
        long wearTime = -1;
        if (null != phoneItem) {
            phoneTime = phoneItem.getLastModifyTime();
        }

        if (null != wearItem) {
            wearTime = wearItem.getLastModifyTime();
        }

        if (phoneTime > wearTime) {
            isUseWearData = true;
        }
        return isUseWearData;
    }

    public static Bitmap readBitMap(Context context, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, so memory is halved
        // but the alpha channel is lost.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so that it is released even when decoding throws.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static boolean checkFaceDesignerInstalled(Context context) {
        boolean installed = false;
        try {
            // The lookup throws NameNotFoundException when the package is absent. The
            // GET_UNINSTALLED_PACKAGES flag also finds a package that was uninstalled but kept its
            // data.
            context.getPackageManager().getApplicationInfo("com.teltario.facedesigner", PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static int getColorValue(String colorString) {
        // The default has alpha 00, so an unknown name yields a fully transparent color. A null
        // name throws NullPointerException, because Java's string switch calls hashCode on it.
        int color = Color.parseColor("#00ffffff");
        switch (colorString) {
            case "blue":
                color = Color.parseColor("#1c86ee");
                break;
            case "green":
                color = Color.parseColor("#228b22");
                break;
            case "black":
                color = Color.parseColor("#000000");
                break;
            case "purple":
                color = Color.parseColor("#8b4789");
                break;
            case "light_purple":
                color = Color.parseColor("#8470ff");
                break;
            case "brown":
                color = Color.parseColor("#a0522d");
                break;
            case "light_brown":
                color = Color.parseColor("#a2755d");
                break;
            case "white_brown":
                color = Color.parseColor("#f8ab85");
                break;
            case "orange":
                color = Color.parseColor("#ffa500");
                break;
            case "yellow":
                color = Color.parseColor("#fff68f");
                break;
            case "white_yellow":
                color = Color.parseColor("#ffffe0");
                break;
            case "blue_green":
                color = Color.parseColor("#7fffd4");
                break;
            case "red":
                color = Color.parseColor("#ee2c2c");
                break;
            case "pink":
                color = Color.parseColor("#ffaeb9");
                break;
            case "navy":
                color = Color.parseColor("#000080");
                break;
            case "magenta":
                color = Color.parseColor("#ff00ff");
                break;
            case "gray":
                color = Color.parseColor("#c6c6c6");
                break;
            case "silver":
                color = Color.parseColor("#c0c0c0");
                break;
            case "light_silver":
                color = Color.parseColor("#ecf0f1");
                break;
            case "solar":
                color = Color.parseColor("#373938");
                break;
            case "glance":
                color = Color.parseColor("#364d6c");
                break;
            case "tint":
                color = Color.parseColor("#e25400");
                break;
            case "vincenzo":
                color = Color.parseColor("#7c0254");
                break;
        }
        return color;
    }

    public static void updateStatusBar(Activity activity) {
        TextView statusBg = (TextView) activity.findViewById(R.id.tv_statusbar);
        statusBg.setVisibility(View.VISIBLE);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int statusHeight = 0;
        // The system status bar height is used only for the default display, or when no display is
        // reported; on any other display the height stays 0.
        if (display == null || display.getDisplayId() == Display.DEFAULT_DISPLAY) {
            // Looks up the platform's "status_bar_height" dimension by name. A result of 0 means
            // it was not found, and the height then stays 0.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        statusBg.setHeight(statusHeight);
        statusBg.setBackgroundColor(activity.getResources().getColor(R.color.personalize_statusbar_color));
    }

    public static String getWatchName(Context context, int id) {
        // Returns the label only for an id inside the table whose entry is not -1; negative or
        // larger ids get "".
        if (id >= 0 && id <= WATCH_NAME_RESOURCE_ID.length - 1 && WATCH_NAME_RESOURCE_ID[id] != -1) {
            return context.getString(WATCH_NAME_RESOURCE_ID[id]);
        }
        return "";
    }

    /**
     * Translates a click position into a category index when the watch face supports the Christmas
     * theme on this node's round or square shape; otherwise clickId is returned unchanged. It
     * first finds the "christmas" category position by a case-insensitive match.
     */
    public static int getClickId(Context context, String nodeId, int id, int clickId, String categories[]) {
        int xmasId = -1;
        int resultId = clickId;
        if (ConstValue.supportXmas(id,
                PhoneSettingDataStore.getInstance(context).getWatchIsRound(nodeId))) {
            if (categories != null && categories.length > 0) {
                for (int i = 0; i < categories.length; i++) {
                    if (categories[i].equalsIgnoreCase("christmas")) {
                        xmasId = i;
                        break;
                    }
                }
            }
            // If the theme for that click is not Christmas, positions at or after the Christmas
            // slot move up by one. With categories {"a","christmas","b"}, xmasId is 1, so a
            // clickId of 1 becomes 2 and a clickId of 0 stays 0. If the theme is Christmas, the
            // result is the Christmas slot itself. When no category matches, xmasId stays -1, so
            // any clickId of -1 or more gets one added.
            if (!SingleConfig1.checkThemeIsXmas(PhoneSettingDataStore.getInstance(context).getWatchIsRound(nodeId),
                    PhoneSettingDataStore.getInstance(context).getCurrentWatchID(), clickId)) {
                if (clickId >= xmasId) {
                    resultId = clickId + 1;
                }
            } else {
                resultId = xmasId;
            }
        }
        return resultId;
    }

    /**
     * Reads, enables and saves each listed config one id at a time; an empty list changes nothing.
     */
    public static void syncEnabledWatchface(Context context, String nodeId, ArrayList<Integer> ids) {
        for (int i = 0; i < ids.size(); i++) {
            SingleConfig1 itemEntity = PhoneSettingDataStore.getInstance(context).getSpecConfigByNodeId(nodeId, ids.get(i));
            itemEntity.setIsEnabled(true);
            PhoneSettingDataStore.getInstance(context).saveSpecConfigWitchNodeId(
                    nodeId, ids.get(i), itemEntity);
        }

    }

}
