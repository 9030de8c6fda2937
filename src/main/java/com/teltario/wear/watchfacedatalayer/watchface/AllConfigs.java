/*
 * Holds SingleConfig1 entries plus the type value of the selected one; getSelectedConfig finds
 * that entry by matching getType(), not by list position. The whole object counts as valid once
 * any non-null entry reports isValid().
 */
package com.teltario.wear.watchfacedatalayer.watchface;

import java.util.ArrayList;

public class AllConfigs {

    private ArrayList<SingleConfig1> mConfigs = null;
    private int mCurrentSelection;


    /**
     * Fills one SingleConfig1 per entry of ConstValue.WATCH_FACE_GA_NAME, passing its index, and
     * starts with no selection (-1).
     */
    public AllConfigs() {
        if (mConfigs != null)  {
            clear();
        }
        mConfigs = new ArrayList<SingleConfig1>();
        mCurrentSelection = -1;
        for (int i = 0; i < ConstValue.WATCH_FACE_GA_NAME.length; i++) {
            mConfigs.add(new SingleConfig1(i));
        }
    }

    /**
     * Copies the element references into a new list, keeping nulls in place; a null or empty
     * configs leaves the list empty.
     */
    public AllConfigs(int currentSelection, ArrayList<SingleConfig1> configs) {
        if (mConfigs != null)  {
            clear();
        }
        mConfigs = new ArrayList<SingleConfig1>();
        mCurrentSelection = currentSelection;
        if (configs != null && configs.size() > 0) {
            for (int i = 0; i < configs.size(); i++) {
                mConfigs.add(i, configs.get(i));
            }
        }
    }

    /**
     * With a null or invalid config the list stays empty and mCurrentSelection keeps its default
     * 0, so isValid() is false and getSelectedConfig() returns null.
     */
    public AllConfigs(SingleConfig1 config) {
        if (mConfigs != null)  {
            clear();
        }
        mConfigs = new ArrayList<SingleConfig1>();
        if (config != null && config.isValid()) {
            mCurrentSelection = config.getType();
            mConfigs.add(config);
        }
    }

    private void clear() {
        mConfigs.clear();
        mConfigs = null;
    }

    public ArrayList<SingleConfig1> getConfigs() {
        return mConfigs;
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    /**
     * Example: selection 3 with entries of types 0, 3 and 5 returns the second entry; no match
     * gives null.
     */
    public SingleConfig1 getSelectedConfig() {
        if (!isValid()) {
            return null;
        }
        for (int i = 0; i < mConfigs.size(); i++) {
            if (mConfigs.get(i) != null && mConfigs.get(i).getType() == mCurrentSelection) {
                return mConfigs.get(i);
            }
        }

        return null;
    }

    public boolean isValid() {
        if (mConfigs != null && mConfigs.size() > 0) {
            for (int i = 0; i < mConfigs.size(); i++) {
                if (mConfigs.get(i) != null && mConfigs.get(i).isValid()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void setCurrentSelection(int selection) {
        mCurrentSelection = selection;
    }
}
