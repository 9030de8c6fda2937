/*
 * Mutable settings holder for drawing a widget into a bitmap: size, scale, gravity, icon and
 * margin sizes, alignment, and several nested lists of Paint. Fields start with the defaults given
 * here and change only through the setters. Getters return the stored lists themselves and setters
 * store the given reference, so callers share and can mutate the same lists.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

import android.graphics.Paint;
import android.view.Gravity;

import java.util.ArrayList;

public class NonAsusWidgetUIInfo {
    /**
     * The bitmap is 100 by 100 until setBitmapWidth or setBitmapHeight changes it.
     */
    private int mBitmapWidth = 100;
    private int mBitmapHeight = 100;
    /**
     * These three sizes have no initializer and are 0 until their setters run.
     */
    private int mIconTextMiddleMargin;
    private int mIconTextIconBitmapTargetSize;
    private int mIconOnlyIconBitmapTargetSize;
    private int mGravity = Gravity.CENTER;
    protected ArrayList<ArrayList<Paint>> mPaintList = new ArrayList<>();
    protected ArrayList<ArrayList<Paint>> mCurrentThemePaintList = new ArrayList<>();
    protected ArrayList<ArrayList<Paint>> mAmbientPaintList = new ArrayList<>();
    protected ArrayList<ArrayList<Paint>> mIconPaintList = new ArrayList<>();
    protected ArrayList<ArrayList<Paint>> mInfoPaintList = new ArrayList<>();
    /**
     * This field has no access modifier, so classes in the same package can read and replace it
     * directly, bypassing the setter.
     */
    ArrayList<ArrayList<ALIGNMENT_SETTING>> mAlignmentSettingArrayList = new ArrayList<>();
    /**
     * The default scale is 1.5. Nothing in this class applies it, and it is only stored for
     * callers.
     */
    private float mScale = 1.5f;
    private ALIGNMENT_SETTING mAlignmentSetting = ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL;

    public ALIGNMENT_SETTING getAlignment() {
        return mAlignmentSetting;
    }

    public ArrayList<ArrayList<ALIGNMENT_SETTING>> getAlignmentSettingArrayList() {
        return mAlignmentSettingArrayList;
    }

    public ArrayList<ArrayList<Paint>> getAmbientPaintList() {
        return mAmbientPaintList;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public ArrayList<ArrayList<Paint>> getCurrentThemePaint() {
        return mCurrentThemePaintList;
    }

    public int getGravity() {
        return mGravity;
    }

    public int getIconOnlyIconBitmapTargetSize() {
        return mIconOnlyIconBitmapTargetSize;
    }

    public ArrayList<ArrayList<Paint>> getIconPaintList() {
        return mIconPaintList;
    }

    public int getIconTextIconBitmapTargetSize() {
        return mIconTextIconBitmapTargetSize;
    }

    public int getIconTextMiddleMargin() {
        return mIconTextMiddleMargin;
    }

    public ArrayList<ArrayList<Paint>> getInfoPaintList() {
        return mInfoPaintList;
    }

    public ArrayList<ArrayList<Paint>> getPaintList() {
        return mPaintList;
    }

    public float getScale() {
        return mScale;
    }

    public void setAlignment(ALIGNMENT_SETTING alignmentSetting) {
        this.mAlignmentSetting = alignmentSetting;
    }

    /**
     * This is the setter paired with getAlignmentSettingArrayList, despite the shorter name.
     */
    public void setAlignmentArrayList(ArrayList<ArrayList<ALIGNMENT_SETTING>> alignmentArrayList) {
        this.mAlignmentSettingArrayList = alignmentArrayList;
    }

    public void setAmbientPaintList(ArrayList<ArrayList<Paint>> ambientPaintList) {
        this.mAmbientPaintList = ambientPaintList;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.mBitmapHeight = bitmapHeight;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.mBitmapWidth = bitmapWidth;
    }

    public void setCurrentThemePaintList(ArrayList<ArrayList<Paint>> currThemePaintList) {
        this.mCurrentThemePaintList = currThemePaintList;
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    public void setIconOnlyIconBitmapTargetSize(int iconOnlyIconBitmapTargetSize) {
        this.mIconOnlyIconBitmapTargetSize = iconOnlyIconBitmapTargetSize;
    }

    public void setIconPaintList(ArrayList<ArrayList<Paint>> iconPaintList) {
        this.mIconPaintList = iconPaintList;
    }

    public void setIconTextIconBitmapTargetSize(int iconTextIconBitmapSize) {
        this.mIconTextIconBitmapTargetSize = iconTextIconBitmapSize;
    }

    public void setIconTextMiddleMargin(int iconTextMiddleMargin) {
        this.mIconTextMiddleMargin = iconTextMiddleMargin;
    }

    public void setInfoPaintList(ArrayList<ArrayList<Paint>> infoPaintList) {
        this.mInfoPaintList = infoPaintList;
    }

    /**
     * All three fields end up pointing at the same list, so a change through any one getter shows
     * in the other two. Call this before setIconPaintList or setInfoPaintList, because calling it
     * afterwards overwrites those lists. The current-theme and ambient lists are not touched.
     */
    public void setPaintList(ArrayList<ArrayList<Paint>> paintList) {
        this.mPaintList = paintList;
        this.mIconPaintList = paintList;
        this.mInfoPaintList = paintList;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    /**
     * The default alignment for each instance is COMPLICATION_ORIENTATION_VERTICAL.
     */
    public enum ALIGNMENT_SETTING {
        COMPLICATION_ORIENTATION_VERTICAL,
        COMPLICATION_ORIENTATION_HORIZONTAL,
        COMPLICATION_ORIENTATION_VERTICAL_INVERT,
        COMPLICATION_ORIENTATION_MIXED,
    }
}
