/*
 * Renders one watch-face complication into a transparent bitmap and keeps per-face complication id
 * sets in the "sp_complication_data" shared preferences. getNonAsusWidgetBitmap picks icon and
 * text paints from the UI info, maps the drawing type for the front or back layer, and shrinks the
 * text size until the longest line fits. It then lays out the icon, text or image according to the
 * alignment setting and gravity, and finally restores the shared text paint's size. The preference
 * helpers all key their id sets through composeComplicationIdSetName, so reading, merging and
 * defaults stay on the same key.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ComplicationText;
import android.text.TextUtils;
import android.view.Gravity;

import com.teltario.wear.watchfacemodulemgr.WidgetData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ComplicationUtils {

    public enum BitmapType {TYPE_NONE, TYPE_FONT, TYPE_BACK}

    public static final float COMPLICATION_ICON_TEXT_SIZE = 30.0f;
    private static final String TAG = ComplicationUtils.class.getSimpleName();
    /**
     * Complication data types a provider may supply to these complications; the list is exposed
     * publicly and is not read inside this class.
     */
    public static final int[] COMPLICATION_SUPPORTED_TYPES = {
            ComplicationData.TYPE_SHORT_TEXT,
            ComplicationData.TYPE_ICON,
            ComplicationData.TYPE_RANGED_VALUE,
            ComplicationData.TYPE_SMALL_IMAGE
    };
    /**
     * Widest text allowed, in dp, before the text size is reduced; it is turned into pixels
     * through the UI info's scale.
     */
    private static final int NON_ASUS_MAX_TEXT_LENGTH_DP = 44;

    /*
    NOTE!!!
    根据位图类型（字体层/背面层）把复杂功能的绘制类型转换为实际使用的绘制类型。
     */
    private static WidgetData.DrawingType adjustDrawingType(WidgetData.DrawingType drawingType, BitmapType bitmapType) {
        // The font layer keeps only the first element of a two-part type: icon+text becomes icon
        // only and text+text becomes the first text only. The back layer turns both two-part types
        // into text only. Every other type, including any type on TYPE_NONE, is returned
        // unchanged.
        if (bitmapType == BitmapType.TYPE_FONT) {
            if (drawingType == WidgetData.DrawingType.TYPE_ICON_TEXT) {
                drawingType = WidgetData.DrawingType.TYPE_ONLY_ICON;
            } else if (drawingType == WidgetData.DrawingType.TYPE_TEXT_TEXT) {
                drawingType = WidgetData.DrawingType.TYPE_ONLY_TEXT;
            }
        } else if (bitmapType == BitmapType.TYPE_BACK) {
            if (drawingType == WidgetData.DrawingType.TYPE_ICON_TEXT) {
                drawingType = WidgetData.DrawingType.TYPE_ONLY_TEXT;
            } else if (drawingType == WidgetData.DrawingType.TYPE_TEXT_TEXT) {
                drawingType = WidgetData.DrawingType.TYPE_ONLY_TEXT;
            }
        }
        return drawingType;
    }

    /*
    NOTE!!!
    逐步缩小字号，直到文字宽度不超过上限。
    */
    private static void adjustPaintByText(Paint paint, String longText, Context context, NonAsusWidgetUIInfo uiInfo) {
        // An empty or null string leaves the paint as it is. Otherwise the empty-bodied loop keeps
        // calling adjustTextSize until it returns false, one point smaller on each pass.
        if (!TextUtils.isEmpty(longText)) {
            while (adjustTextSize(paint, longText, context, uiInfo)) ;
        }
    }

    /*
    NOTE!!!
    文字宽度超过44dp时字号减1，返回是否需要继续调整。
     */
    private static boolean adjustTextSize(Paint paint, String text, Context context, NonAsusWidgetUIInfo uiInfo) {
        boolean loop = false;
        Rect bounds = new Rect();
        // Bounds are measured with the paint's current size and typeface, so callers must set the
        // typeface before measuring if it affects width.
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Example: when the 44 dp limit comes to 88 px and the text measures 95 px, the size drops
        // by 1 and true is returned, and the caller measures again.
        if (bounds.width() > CommonUtils.dp2px(context, NON_ASUS_MAX_TEXT_LENGTH_DP, uiInfo.getScale())) {
            paint.setTextSize(paint.getTextSize() - 1);
            loop = true;
        }
        return loop;
    }

    /**
     * Builds the preference key for one watch face's id set, e.g. id 4 gives
     * "watchface_complication_ids_4"; the getter, the saver and the default setter all use it.
     */
    public static String composeComplicationIdSetName(int id) {
        String idSetName = "watchface_complication_ids_";
        idSetName += Integer.toString(id);
        return idSetName;
    }

    /**
     * Resolves the alignment for one complication; when nothing matches it falls back to vertical.
     */
    private static NonAsusWidgetUIInfo.ALIGNMENT_SETTING getCurrentAlignmentSetting(NonAsusWidgetUIInfo uiInfo, int index, int complicationIndex) {
        NonAsusWidgetUIInfo.ALIGNMENT_SETTING setting = NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL;
        // A fixed (non-mixed) alignment applies to every complication on the face.
        if (uiInfo.getAlignment() != NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_MIXED) {
            setting = uiInfo.getAlignment();
        } else if (uiInfo.getAlignment() == NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_MIXED) {
            ArrayList<ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING>> listAll = uiInfo.getAlignmentSettingArrayList();
            // In mixed mode the outer list is indexed from 1 (index - 1) and the inner list from
            // 0. Example: index 2 and complicationIndex 1 read listAll.get(1).get(1). An index of
            // 0, or one past the list, keeps the vertical default.
            if (listAll.size() > 0 && listAll.size() >= index && index > 0) {
                ArrayList<NonAsusWidgetUIInfo.ALIGNMENT_SETTING> list = listAll.get(index - 1);
                if ((list.size() > 0) && (list.size() > complicationIndex)) {
                    setting = list.get(complicationIndex);
                }
            }
        }
        return setting;
    }

    /**
     * Returns the provider's display name, or "" when there is no provider info.
     */
    public static String getProviderLabelName(ComplicationProviderInfo providerInfo) {
        String info = "";
        if (providerInfo == null) {
            info = "";
        } else {
            info = providerInfo.providerName;
        }
        return info;
    }

    /**
     * Returns the stored id set for a watch face, or a new empty set when none is stored.
     */
    public static Set<String> getSelectedWatchFaceIds(int index, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sp_complication_data", Context.MODE_PRIVATE);
        String keyName = ComplicationUtils.composeComplicationIdSetName(index);
        Set<String> defaultSet = new HashSet<>();
        Set<String> result = preferences.getStringSet(keyName, defaultSet);
        return result;
    }

    /**
     * Returns the short text at the given instant, or "" when the data is null, inactive at that
     * instant, or has no short text.
     */
    public static String getShortTextString(ComplicationData complicationData, long instant, Context context) {
        String highTemp = "";
        if (complicationData != null && complicationData.isActive(instant)) {
            ComplicationText displayed = complicationData.getShortText();
            highTemp = (displayed != null && displayed.getText(context, instant) != null) ? displayed.getText(context, instant).toString() : "";
        }
        return highTemp;
    }

    /**
     * Same rules as getShortTextString, applied to the short title.
     */
    public static String getShortTitleString(ComplicationData complicationData, long instant, Context context) {
        String lowTemp = "";
        if (complicationData != null && complicationData.isActive(instant)) {
            ComplicationText displayed = complicationData.getShortTitle();
            lowTemp = (displayed != null && displayed.getText(context, instant) != null) ? displayed.getText(context, instant).toString() : "";
        }
        return lowTemp;
    }

    /**
     * Merges tempSet into the stored ids for the face; it only ever adds ids and never removes
     * any.
     */
    public static void saveWatchFaceComplicationIds(int index, Set<String> tempSet, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sp_complication_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = context.getSharedPreferences("sp_complication_data", Context.MODE_PRIVATE).edit();
        ArrayList<String> complicationsIdsDefault;
        complicationsIdsDefault = new ArrayList<>();
        Set<String> idsCurrent;
        idsCurrent = preferences.getStringSet(composeComplicationIdSetName(index), new HashSet<String>());
        // The set returned by getStringSet must not be modified, so the merge runs on a copy.
        idsCurrent = new HashSet<>(idsCurrent);

        for (String id : tempSet) {
            complicationsIdsDefault.add(id);

        }

        idsCurrent.addAll(complicationsIdsDefault);

        // The old key is removed and committed before the merged set is put back, so the new set
        // is written as a fresh value.
        editor.remove(composeComplicationIdSetName(index));
        editor.commit();
        editor.putStringSet(composeComplicationIdSetName(index), idsCurrent).commit();
    }

    /**
     * Adds the ids "0" through round-1 to the stored set, e.g. round 3 adds "0", "1" and "2". It
     * also marks the face as set by the user, which is the flag getIsComplicationSet reads.
     */
    public static void setDefaultComplicationIds(int index, int round, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sp_complication_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Set<String> ids = preferences.getStringSet(composeComplicationIdSetName(index), new HashSet<String>());
        ArrayList<String> complicationsIdsDefault;
        complicationsIdsDefault = new ArrayList<>();
        for (int i = 0; i < round; i++) {
            complicationsIdsDefault.add(Integer.toString(i));

        }
        ids.addAll(complicationsIdsDefault);

        // The final set is the union of a fresh copy of the stored set and ids, so values already
        // stored stay in it.
        Set<String> selectedComplications = new HashSet<>(preferences.getStringSet(composeComplicationIdSetName(index), new HashSet<String>()));
        selectedComplications.addAll(ids);
//先移除旧集合再写入新集合
        editor.remove(composeComplicationIdSetName(index));
        editor.commit();
        editor.putStringSet(composeComplicationIdSetName(index), selectedComplications).commit();
        // Key suffix is the same face index used for the id set.
        editor.putBoolean("complication_is_set_by_user_id_" + Integer.toString(index), true).commit();
    }

    /**
     * Returns false until setDefaultComplicationIds has run for this index.
     */
    public static boolean getIsComplicationSet(int index, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_complication_data", Context.MODE_PRIVATE);
        boolean isUserSet = false;
        isUserSet = sharedPreferences.getBoolean("complication_is_set_by_user_id_" + Integer.toString(index), false);
        return isUserSet;
    }

    //NOTE! 在透明背景的位图上绘制复杂功能内容。
    public static Bitmap getNonAsusWidgetBitmap(NonAsusWidgetUIInfo uiInfo, WidgetData widgetData, int round, int index, Context context, Bitmap bitmapParam, int uiIndex, BitmapType bitType, boolean isAmbientColorWatchface, boolean isBlurredImage) {
        // The icon and text paints may be the same object when theme or ambient paints are in use,
        // since both getters then read the same list.
        Paint paintParamIcon = getIconPaint(uiInfo, index, round, uiIndex, isAmbientColorWatchface);
        Paint paintParamText = getInfoPaint(uiInfo, index, round, uiIndex, isAmbientColorWatchface);
        // A new ARGB_8888 bitmap of the UI info's size is built on each call; untouched pixels
        // stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(uiInfo.getBitmapWidth(), uiInfo.getBitmapHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Clear bits 0, set bits anti-alias, bitmap filtering and dither, so each draw on this
        // canvas gets those flags whatever the paint holds.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        // The paint comes from shared UI lists, so its size is saved here and restored before
        // returning, undoing the shrink from adjustPaintByText.
        float textSize = paintParamText.getTextSize();
        // uiIndex is the 1-based face index and round is the 0-based complication position,
        // matching getCurrentAlignmentSetting.
        NonAsusWidgetUIInfo.ALIGNMENT_SETTING alignmentSetting = getCurrentAlignmentSetting(uiInfo, uiIndex, round);

        WidgetData.DrawingType drawingType = adjustDrawingType(widgetData.getDrawingType(), bitType);
        // The back layer draws a text+text complication as text only, and text only draws the
        // first line. Copying the second line into the first makes the back layer show the second
        // line. The change stays on widgetData after the call returns.
        if (bitType == BitmapType.TYPE_BACK && widgetData.getDrawingType() == WidgetData.DrawingType.TYPE_TEXT_TEXT) {
            widgetData.setFirstLineString(widgetData.getSecondLineString());
        }
        // After the copy above, both lines of a back-layer text+text item are equal, so sizing
        // uses the second line.
        String text = getLongerText(widgetData);
        adjustPaintByText(paintParamText, text, context, uiInfo);
        if (drawingType == WidgetData.DrawingType.TYPE_ONLY_ICON) {
            Drawable drawable = widgetData.getIcon().loadDrawable(context);
            Bitmap bmp = ImageUtils.drawableToBitmap(drawable);
            // Centres the icon horizontally. With LEFT gravity its left edge sits half an icon
            // width in: a 40 px icon on a 100 px canvas gives 30 when centred and 20 with LEFT.
            int left_pixel = canvas.getWidth() / 2 - bmp.getWidth() / 2;
            if (uiInfo.getGravity() == Gravity.LEFT) {
                left_pixel = bmp.getWidth() / 2;
            }
            canvas.drawBitmap(bmp, left_pixel, canvas.getHeight() / 2 - bmp.getHeight() / 2, paintParamIcon);
        } else if (drawingType == WidgetData.DrawingType.TYPE_ICON_TEXT) {
            Rect rect = new Rect();
            // Text height from these bounds sets the vertical stack, and text width sets the
            // horizontal row.
            paintParamText.getTextBounds(widgetData.getFirstLineString(), 0, widgetData.getFirstLineString().length(), rect);
            Drawable drawable = widgetData.getIcon().loadDrawable(context);
            Bitmap bmp = ImageUtils.drawableToBitmap(drawable);
            bmp = ImageUtils.shrinkBitmap(bmp, uiInfo.getIconTextIconBitmapTargetSize());
            if (alignmentSetting == NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL) {
                // Icon above text, centred as one block. textY is a baseline, so it adds the text
                // height. Example: bitmap height 100, icon 40, margin 6, text 20 gives a total of
                // 66, iconY 17 and textY 83.
                int totalHeight = bmp.getHeight() + uiInfo.getIconTextMiddleMargin() + rect.height();
                int iconY = (uiInfo.getBitmapHeight() - totalHeight) / 2;
                int textY = iconY + bmp.getHeight() + rect.height() + uiInfo.getIconTextMiddleMargin();
                if (bmp != null) {
                    canvas.drawBitmap(bmp, canvas.getWidth() / 2 - bmp.getWidth() / 2, iconY, paintParamIcon);
                }
                // Drawn at the canvas centre x, which centres the string only when the paint's
                // alignment is CENTER.
                canvas.drawText(widgetData.getFirstLineString(), canvas.getWidth() / 2, textY, paintParamText);
            } else if (alignmentSetting == NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL) {
                // Icon then text in one centred row; LEFT gravity starts the row at x 0.
                int totalWidth = bmp.getWidth() + uiInfo.getIconTextMiddleMargin() + rect.width();
                int startX = (canvas.getWidth() - totalWidth) / 2;

                if (uiInfo.getGravity() == Gravity.LEFT) {
                    startX = 0;
                }
                // x is the midpoint of the text area after the icon and margin, which fits
                // centre-aligned text.
                int textX = startX + bmp.getWidth() + rect.width() / 2 + uiInfo.getIconTextMiddleMargin();
                if (bmp != null) {
                    canvas.drawBitmap(bmp, startX, canvas.getHeight() / 2 - bmp.getHeight() / 2, paintParamIcon);
                }
                canvas.drawText(widgetData.getFirstLineString(), textX, canvas.getHeight() / 2 + rect.height() / 2, paintParamText);
            } else if (alignmentSetting == NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL_INVERT) {
                int totalHeight = bmp.getHeight() + uiInfo.getIconTextMiddleMargin() + rect.height();
                // Inverted stack: text on top, with its baseline at one text height below the
                // block's top, and the icon starts one margin below that baseline.
                int textY = (canvas.getHeight() - totalHeight) / 2 + rect.height();
                int iconY = textY + uiInfo.getIconTextMiddleMargin();
                canvas.drawText(widgetData.getFirstLineString(), canvas.getWidth() / 2, textY, paintParamText);
                if (bmp != null) {
                    canvas.drawBitmap(bmp, canvas.getWidth() / 2 - bmp.getWidth() / 2, iconY, paintParamIcon);
                }
            }
        } else if (drawingType == WidgetData.DrawingType.TYPE_TEXT_TEXT) {
            if (alignmentSetting == NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL) {
                Rect rect = new Rect();
                Typeface typefaceBackup = paintParamText.getTypeface();
                // The first line is drawn and measured in Roboto bold. Both line positions use the
                // bold first line's height, and the original typeface goes back before the second
                // line is drawn.
                paintParamText.setTypeface(TypefaceUtils.getInstance(context).getRobotoBoldface());
                paintParamText.getTextBounds(widgetData.getFirstLineString(), 0, widgetData.getFirstLineString().length(), rect);
                // Example: line height 20, margin 6, canvas 100 gives a total of 46, first
                // baseline 47 and second baseline 73.
                int totalHeight = rect.height() * 2 + uiInfo.getIconTextMiddleMargin();
                int firstLineY = (canvas.getHeight() - totalHeight) / 2 + rect.height();
                int secondLineY = firstLineY + rect.height() + uiInfo.getIconTextMiddleMargin();
                canvas.drawText(widgetData.getFirstLineString(), canvas.getWidth() / 2, firstLineY, paintParamText);
                paintParamText.setTypeface(typefaceBackup);
                canvas.drawText(widgetData.getSecondLineString(), canvas.getWidth() / 2, secondLineY, paintParamText);
            } else if (alignmentSetting == NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL) {
                Rect rect = new Rect();
                Paint.Align backupAlighn = paintParamText.getTextAlign();
                // Left alignment lets both strings be placed from their measured widths; the
                // alignment is put back after drawing.
                paintParamText.setTextAlign(Paint.Align.LEFT);
                paintParamText.getTextBounds(widgetData.getFirstLineString(), 0, widgetData.getFirstLineString().length(), rect);
                Rect rectSecond = new Rect();
                paintParamText.getTextBounds(widgetData.getSecondLineString(), 0, widgetData.getSecondLineString().length(), rectSecond);
                int totalWidth = rect.width() + rectSecond.width() + uiInfo.getIconTextMiddleMargin();
                // Subtracting half of ascent plus descent puts the text's vertical middle on the
                // canvas centre line.
                float y = canvas.getHeight() / 2 - (paintParamText.descent() + paintParamText.ascent()) / 2;
                // Despite their names, startY and secondLineY hold x positions: the row is
                // centred, or starts at 0 with LEFT gravity, and the second line follows after the
                // first line's width plus the margin.
                int startY = canvas.getWidth() / 2 - totalWidth / 2;
                if (uiInfo.getGravity() == Gravity.LEFT) {
                    startY = 0;
                }
                int secondLineY = rect.width() + startY + uiInfo.getIconTextMiddleMargin();
                canvas.drawText(widgetData.getFirstLineString(), startY, (int) y, paintParamText);
                canvas.drawText(widgetData.getSecondLineString(), secondLineY, (int) y, paintParamText);
                paintParamText.setTextAlign(backupAlighn);
            } else if (alignmentSetting == NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL_INVERT) {
                Rect rect = new Rect();
                Typeface typefaceBackup = paintParamText.getTypeface();
                paintParamText.setTypeface(TypefaceUtils.getInstance(context).getRobotoBoldface());
                paintParamText.getTextBounds(widgetData.getFirstLineString(), 0, widgetData.getFirstLineString().length(), rect);
                int totalHeight = rect.height() * 2 + uiInfo.getIconTextMiddleMargin();
                int firstLineY = (canvas.getHeight() - totalHeight) / 2 + rect.height();
                int secondLineY = firstLineY + rect.height() + uiInfo.getIconTextMiddleMargin();
                // Same metrics as the vertical case, but the first line takes the lower baseline
                // and the second line the upper one.
                canvas.drawText(widgetData.getFirstLineString(), canvas.getWidth() / 2, secondLineY, paintParamText);
                paintParamText.setTypeface(typefaceBackup);
                canvas.drawText(widgetData.getSecondLineString(), canvas.getWidth() / 2, firstLineY, paintParamText);
            }
        } else if (drawingType == WidgetData.DrawingType.TYPE_ONLY_TEXT) {
            Rect rect = new Rect();
            paintParamText.getTextBounds(widgetData.getFirstLineString(), 0, widgetData.getFirstLineString().length(), rect);
            // Both vertical variants centre a single line on the canvas using the font's ascent
            // and descent.
            if (alignmentSetting == NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL || alignmentSetting == NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_VERTICAL_INVERT) {
                int y = (int) (canvas.getHeight() / 2 - (paintParamText.descent() + paintParamText.ascent()) / 2);
                canvas.drawText(widgetData.getFirstLineString(), canvas.getWidth() / 2, y, paintParamText);
            } else if (alignmentSetting == NonAsusWidgetUIInfo.ALIGNMENT_SETTING.COMPLICATION_ORIENTATION_HORIZONTAL) {
                int totalWidth = rect.width();
                // This works out to the canvas centre x (for a 100 px canvas and 30 px text, 35 +
                // 15 = 50). LEFT gravity moves it to 0, and the baseline sits at half the canvas
                // height.
                int startX = (canvas.getWidth() - totalWidth) / 2 + rect.width() / 2;
                if (uiInfo.getGravity() == Gravity.LEFT) {
                    startX = 0;
                }
                canvas.drawText(widgetData.getFirstLineString(), startX, canvas.getHeight() / 2, paintParamText);
            }
        } else if (drawingType == WidgetData.DrawingType.TYPE_IMAGE_ICON) {
            // Image types are skipped only for a blurred image on an ambient-colour watch face.
            if (shouldShowImage(isAmbientColorWatchface, isBlurredImage)) {
                Drawable drawable = widgetData.getIcon().loadDrawable(context);
                Bitmap bitmap2 = ImageUtils.drawableToBitmap(drawable);
                Bitmap shrunkBmp = ImageUtils.shrinkBitmap(bitmap2, uiInfo.getIconOnlyIconBitmapTargetSize());
                int left_pixel = canvas.getWidth() / 2 - shrunkBmp.getWidth() / 2;
                if (uiInfo.getGravity() == Gravity.LEFT) {
                    left_pixel = shrunkBmp.getWidth() / 2;
                }
                // Drawn with a null paint, so the theme icon paint does not tint the image.
                canvas.drawBitmap(shrunkBmp, left_pixel, canvas.getHeight() / 2 - shrunkBmp.getHeight() / 2, null);

            }
        } else if (drawingType == WidgetData.DrawingType.TYPE_IMAGE_PHOTO) {
            if (shouldShowImage(isAmbientColorWatchface, isBlurredImage)) {
                Drawable drawable = widgetData.getIcon().loadDrawable(context);
                Bitmap bmp = ImageUtils.drawableToBitmap(drawable);
                // bitmapParam is the outer ring image, scaled to the icon-only target size. The
                // photo is scaled to the ring width minus 3 dp, cropped to a circle and combined
                // with the ring.
                Bitmap bmpOuterCircle = ImageUtils.resizeBitmap(bitmapParam, uiInfo.getIconOnlyIconBitmapTargetSize());
                int spaceMargin = CommonUtils.dp2px(context, 3, uiInfo.getScale());
                // Example: a 60 px ring with 3 dp coming to 6 px scales the photo to 54 px before
                // cropping.
                Bitmap croppedAction = ImageUtils.getCircleCroppedBitmap(ImageUtils.resizeBitmap(bmp, bmpOuterCircle.getWidth() - spaceMargin));
                Bitmap complication = ImageUtils.combineOuterCircleAndCroppedImage(bmpOuterCircle, croppedAction, paintParamIcon);
                int left_pixel = canvas.getWidth() / 2 - complication.getWidth() / 2;
                if (uiInfo.getGravity() == Gravity.LEFT) {
                    left_pixel = complication.getWidth() / 2;
                }
                canvas.drawBitmap(complication, left_pixel, canvas.getHeight() / 2 - complication.getHeight() / 2, null);
            }
        }
        paintParamText.setTextSize(textSize);
        return bitmap;
    }

    /**
     * Picks the second line only when it is strictly longer, so equal lengths keep the first line.
     */
    private static String getLongerText(WidgetData widgetData) {
        String temp = widgetData.getFirstLineString();
        if (widgetData.getSecondLineString().length() > widgetData.getFirstLineString().length()) {
            temp = widgetData.getSecondLineString();
        }
        return temp;
    }

    /**
     * Theme paints take priority and are indexed by uiIndex. Ambient paints are used only on an
     * ambient-colour face, and the plain icon list is the fallback; the last two are indexed by
     * index. Every branch then picks the entry at round.
     */
    private static Paint getIconPaint(NonAsusWidgetUIInfo uiInfo, int index, int round, int uiIndex, boolean isAmbientColorWatchface) {
        Paint paintParam1;
        if (uiInfo.getCurrentThemePaint().size() > 0) {
            paintParam1 = uiInfo.getCurrentThemePaint().get(uiIndex).get(round);
        } else if (isAmbientColorWatchface && uiInfo.getAmbientPaintList().size() > 0) {
            paintParam1 = uiInfo.getAmbientPaintList().get(index).get(round);
        } else {
            paintParam1 = uiInfo.getIconPaintList().get(index).get(round);
        }
        return paintParam1;
    }

    /**
     * Same selection order as getIconPaint, except that the fallback comes from the info (text)
     * paint list.
     */
    private static Paint getInfoPaint(NonAsusWidgetUIInfo uiInfo, int index, int round, int uiIndex, boolean isAmbientColorWatchface) {
        Paint paintParam1;
        if (uiInfo.getCurrentThemePaint().size() > 0) {
            paintParam1 = uiInfo.getCurrentThemePaint().get(uiIndex).get(round);
        } else if (isAmbientColorWatchface && uiInfo.getAmbientPaintList().size() > 0) {
            paintParam1 = uiInfo.getAmbientPaintList().get(index).get(round);
        } else {
            paintParam1 = uiInfo.getInfoPaintList().get(index).get(round);
        }
        return paintParam1;
    }


    /*
            只有在环境色表盘且为模糊图片时才不显示图片。
             */
    private static boolean shouldShowImage(boolean isAmbientColorWatchface, boolean isBlurredImage) {
        return !isAmbientColorWatchface || !isBlurredImage;
    }


}
