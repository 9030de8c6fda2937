/*
 * Holds one personalisation entry: a display name, a name ID, default and clicked icon IDs, a grid
 * type and an icon type, each exposed through a plain getter and setter.
 */
package com.teltario.wear.watchface;

public class PersonalizeInfo {
    /**
     * Every int field starts at -1 and the name at an empty string until a setter is called.
     */
    private int nameId = -1;
    private int defaultIconId = -1;
    private int clickedIconId = -1;
    private int gridType = -1;
    private int iconType = -1;
    private String name = "";
    public int getClickedIconId() {
        return clickedIconId;
    }
    public int getDefaultIconId() {
        return defaultIconId;
    }
    public int getGridType() {
        return gridType;
    }
    public int getIconType() {
        return iconType;
    }
    public String getName() {
        return name;
    }
    public int getNameId() {
        return nameId;
    }
    public void setClickedIconId(int clickedIconId) {
        this.clickedIconId = clickedIconId;
    }
    public void setDefaultIconId(int defaultIconId) {
        this.defaultIconId = defaultIconId;
    }
    public void setGridType(int gridType) {
        this.gridType = gridType;
    }
    public void setIconType(int iconType) {
        this.iconType = iconType;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

}
