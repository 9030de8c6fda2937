package com.teltario.wear.watchfacemodulemgr;

import android.content.Context;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.util.SparseArray;

import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;

import java.util.ArrayList;

/**
 * ComplicationDrawingInfo stores the Complication information needed for drawing:
 * the complication ID, its ProviderType and the provider label name.
 */
public class ComplicationDrawingInfo {
    private static final String TAG = ComplicationDrawingInfo.class.getSimpleName();
    private static final String ZENFIT_APP_NAME = "ASUS ZenFit";

    public enum ProviderType {
        TYPE_UNKNOWN,
        TYPE_NON_ASUS,
        TYPE_ASUS
    }

    /**
     * Stays -1 until composeDrawingInfoArray sets the key.
     */
    private int mComplicationId = -1;
    private ProviderType mProviderType = ProviderType.TYPE_UNKNOWN;
    private String mProviderLabelName; // ComplicationProviderInfo.providerLabelName

    /**
     * Collect necessary info for drawing Complications by parsing ComplicationData and
     * ComplicationProviderInfo.
     *
     * @return list of ComplicationDrawingInfo objects storing the parsing result
     */
    public static ArrayList<ComplicationDrawingInfo> composeDrawingInfoArray(
                                                         SparseArray<ComplicationData> complicationDataSparseArray,
                                                         SparseArray<ComplicationProviderInfo> mProviderInfoArray,
                                                         Context context) {
        ArrayList<ComplicationDrawingInfo> drawingInfoArray = new ArrayList<>();
        for (int i = 0; i < mProviderInfoArray.size(); i++) {
            int complicationId = mProviderInfoArray.keyAt(i);
            ComplicationData complicationData =
                    complicationDataSparseArray.get(complicationId);
            ComplicationDrawingInfo drawingInfoToStore = new ComplicationDrawingInfo();
            if (complicationData != null) {
                ComplicationProviderInfo providerInfo = mProviderInfoArray.valueAt(i);
                if (providerInfo != null) {
                    drawingInfoToStore.setProviderType(getProviderType(providerInfo, context));
                    drawingInfoToStore.setProviderLabelName(ComplicationUtils.getProviderLabelName(providerInfo));
                }
            }
            drawingInfoToStore.setComplicationId(mProviderInfoArray.keyAt(i));
            drawingInfoArray.add(drawingInfoToStore);
        }
        return drawingInfoArray;
    }

    /**
     * Return current ProviderType by comparing the provider's app name with
     * this app's name and ZenFit.
     *
     * @param providerInfo current ComplicationProviderInfo
     * @param context android.content.Context
     * @return TYPE_ASUS for this app or ZenFit, otherwise TYPE_NON_ASUS
     */
    public static ProviderType getProviderType(ComplicationProviderInfo providerInfo,
                                                Context context) {
        if (providerInfo != null) {
            if (context.getString(R.string.app_name).equalsIgnoreCase(providerInfo.appName)
                    || ZENFIT_APP_NAME.equalsIgnoreCase(providerInfo.appName)) {
                return ProviderType.TYPE_ASUS;

            } else {
                /* Any provider other than this app or ZenFit */
                return ProviderType.TYPE_NON_ASUS;
            }
        } else {
            /* No provider info */
            return ProviderType.TYPE_NON_ASUS;
        }
    }

    public int getComplicationId() {
        return mComplicationId;
    }

    public String getProviderLabelName() {
        return mProviderLabelName;
    }

    public ProviderType getProviderType() {
        return mProviderType;
    }

    public void setComplicationId(int complicationId) {
        mComplicationId = complicationId;
    }

    public void setProviderLabelName(String providerLabelName) {
        mProviderLabelName = providerLabelName;
    }

    public void setProviderType(ProviderType providerType) {
        mProviderType = providerType;
    }
}
