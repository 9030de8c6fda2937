/*
 * Converts a wearable-support ComplicationData into a small drawing description: a layout type, an
 * optional icon and up to two text lines. getWidgetData branches on the complication type and
 * resolves short text and title through ComplicationUtils at one shared timestamp. It then fills a
 * fresh WidgetData through the setters. The text setters turn null into an empty string, so both
 * lines can be read without null checks.
 */
package com.teltario.wear.watchfacemodulemgr;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.util.Log;

import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;

public class WidgetData {
    private static final String TAG = WidgetData.class.getSimpleName();

    /**
     * Layout picked for a complication; TYPE_UNKNOWN is the starting value and stays set for null
     * input, unsupported types and unrecognised image styles.
     */
    public static enum DrawingType {
        // draw only 1 icon
        TYPE_ONLY_ICON,
        // draw 1 icon + 1 word string
        TYPE_ICON_TEXT,
        // draw 2 words string
        TYPE_TEXT_TEXT,
        // draw only 1 word string
        TYPE_ONLY_TEXT,
        // image complication
        TYPE_IMAGE_ICON,
        /**
         * Small image whose style is photo rather than icon.
         */
        TYPE_IMAGE_PHOTO,
        // unknown type
        TYPE_UNKNOWN;
    }

    /**
     * Stays null unless the chosen layout sets an icon or small image.
     */
    private Icon mIcon;
    /**
     * Both text lines start empty and never become null, because their setters map null to "".
     */
    private String mFirstLineString = "";
    private String mSecondLineString = "";
    private DrawingType mDrawingType = DrawingType.TYPE_UNKNOWN;

    /**
     * Null input yields an empty TYPE_UNKNOWN WidgetData rather than null. One timestamp is read
     * and reused for every text lookup, so title and text describe the same moment.
     */
    public static WidgetData getWidgetData(ComplicationData complicationData, Context context) {
        if (complicationData == null) {
            Log.d(TAG, "getWidgetData complicationData is null!");
            return new WidgetData();
        }

        long currTimeMillis = System.currentTimeMillis();

        int type = complicationData.getType();
        WidgetData data = new WidgetData();

        switch (type) {
            case ComplicationData.TYPE_ICON:
                // draw only 1 icon
                data.setDrawingType(DrawingType.TYPE_ONLY_ICON);
                data.setIcon(complicationData.getIcon());
                break;
            // An icon takes priority over a title. With an icon, only the short text is shown.
            // Without one, a non-empty title gives two lines, text first and then title. Otherwise
            // the text is shown alone.
            case ComplicationData.TYPE_SHORT_TEXT:
                // draw 1 icon + 1 word string
                if (complicationData.getIcon() != null) {
                    data.setDrawingType(DrawingType.TYPE_ICON_TEXT);
                    data.setIcon(complicationData.getIcon());
                    data.setFirstLineString(ComplicationUtils.getShortTextString(complicationData,
                            currTimeMillis, context));
                }
                // draw 2 words string
                else if (!ComplicationUtils.getShortTitleString(complicationData, currTimeMillis, context).isEmpty()) {
                    data.setDrawingType(DrawingType.TYPE_TEXT_TEXT);
                    data.setFirstLineString(ComplicationUtils.getShortTextString(complicationData,
                            currTimeMillis, context));
                    data.setSecondLineString(ComplicationUtils.getShortTitleString(complicationData,
                            currTimeMillis, context));
                }
                // draw only 1 word string
                else {
                    data.setDrawingType(DrawingType.TYPE_ONLY_TEXT);
                    data.setFirstLineString(ComplicationUtils.getShortTextString(complicationData,
                            currTimeMillis, context));
                }
                break;
            // Only the icon and photo styles set a type; any other style keeps TYPE_UNKNOWN while
            // the small image is still stored.
            case ComplicationData.TYPE_SMALL_IMAGE:
                // image complication
                if (complicationData.getImageStyle() == ComplicationData.IMAGE_STYLE_ICON) {
                    data.setDrawingType(DrawingType.TYPE_IMAGE_ICON);
                } else if (complicationData.getImageStyle() == ComplicationData.IMAGE_STYLE_PHOTO) {
                    data.setDrawingType(DrawingType.TYPE_IMAGE_PHOTO);
                }
                data.setIcon(complicationData.getSmallImage());
                Log.d(TAG, "getWidgetData imageStyle : " + complicationData.getImageStyle());
                break;
            // With an icon, the value truncated to an int is the only text, e.g. 72.9 gives "72".
            case ComplicationData.TYPE_RANGED_VALUE:
                // draw 1 icon + 1 word string
                if (complicationData.getIcon() != null) {
                    data.setDrawingType(DrawingType.TYPE_ICON_TEXT);
                    data.setIcon(complicationData.getIcon());
                    data.setFirstLineString(Integer.toString((int) complicationData.getValue()));
                }
                // draw 2 words string, or 1 when title/text repeat the value
                else {
                    // The value is truncated to an int and compared case-insensitively, so lines
                    // that repeat it are dropped. E.g. value 72.9 with title "72" and text "bpm"
                    // gives "72" over "bpm". Title "72" with text "72" gives "72" alone. Title
                    // "HR" gives "72" over "HR".
                    String valueString = Integer.toString((int) complicationData.getValue());
                    String titleString = ComplicationUtils.getShortTitleString(complicationData,
                            currTimeMillis, context);
                    String textString = ComplicationUtils.getShortTextString(complicationData,
                            currTimeMillis, context);
                    if (!titleString.isEmpty()) {
                        if (titleString.equalsIgnoreCase(valueString)) {
                            if (!valueString.equalsIgnoreCase(textString)) {
                                data.setDrawingType(DrawingType.TYPE_TEXT_TEXT);
                                data.setFirstLineString(valueString);
                                data.setSecondLineString(textString);
                            } else {
                                data.setDrawingType(DrawingType.TYPE_ONLY_TEXT);
                                data.setFirstLineString(valueString);
                            }
                        } else {
                            data.setDrawingType(DrawingType.TYPE_TEXT_TEXT);
                            data.setFirstLineString(valueString);
                            data.setSecondLineString(titleString);
                        }
                    } else {
                        // Without a title, text that differs from the value becomes the second
                        // line. When the text equals the value or is empty, the single line is
                        // Float.toString of the raw value, e.g. 72.0 gives "72.0" rather than
                        // "72".
                        if (!textString.isEmpty()) {
                            if (!textString.equalsIgnoreCase(valueString)) {
                                data.setDrawingType(DrawingType.TYPE_TEXT_TEXT);
                                data.setFirstLineString(valueString);
                                data.setSecondLineString(textString);
                            } else {
                                data.setDrawingType(DrawingType.TYPE_ONLY_TEXT);
                                data.setFirstLineString(Float.toString(complicationData.getValue()));
                            }
                        } else {
                            data.setDrawingType(DrawingType.TYPE_ONLY_TEXT);
                            data.setFirstLineString(Float.toString(complicationData.getValue()));
                        }
                    }
                }
                break;
            // Any other complication type keeps no icon and empty strings.
            default:
                data.setDrawingType(DrawingType.TYPE_UNKNOWN);
                break;
        }
        return data;
    }

    public DrawingType getDrawingType() {
        return mDrawingType;
    }

    public String getFirstLineString() {
        return mFirstLineString;
    }

    public Icon getIcon() {
        return mIcon;
    }

    public String getSecondLineString() {
        return mSecondLineString;
    }

    public void setDrawingType(DrawingType type) {
        mDrawingType = type;
    }

    public void setFirstLineString(String s) {
        // Null becomes "", so getFirstLineString never returns null.
        mFirstLineString = (s == null) ? "" : s;
    }

    public void setIcon(Icon icon) {
        mIcon = icon;
    }

    public void setSecondLineString(String s) {
        // Same null-to-empty rule as the first line.
        mSecondLineString = (s == null) ? "" : s;
    }
}
