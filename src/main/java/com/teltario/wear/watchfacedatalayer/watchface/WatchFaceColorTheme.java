/*
 * Resolves the color name a watch face should show from its stored type and color index.
 * getWatchColorTheme holds, per face type, the ordered list of color names, and some types get a
 * shorter list when the Taiwan-area flag is set. getCurrentColor looks that list up and maps the
 * stored index onto it, returning "christmas" instead when the config's holiday is Xmas on a type
 * for which ConstValue.supportXmas holds. Out-of-range indexes fall back to the first color, and
 * an empty string means no color was resolved.
 */
package com.teltario.wear.watchfacedatalayer.watchface;

public class WatchFaceColorTheme {

    /**
     * Returns "" when the config is null or its type is -1; otherwise the path depends on whether
     * the type supports the Christmas theme under the given area flag.
     */
    public static String getCurrentColor(boolean isTaiwanAreaForXmas, SingleConfig1 singleConfig){
        String currentColor = "";

        if(singleConfig != null){
            int watchFaceType = singleConfig.getType();
            if(watchFaceType != -1) {
                String[] watchFaceColorArray = getWatchColorTheme(watchFaceType, isTaiwanAreaForXmas);
                int currentColorID = singleConfig.getColor();
                // On this path the holiday index, not the color index, decides whether the
                // Christmas color is used.
                if(ConstValue.supportXmas(watchFaceType, isTaiwanAreaForXmas)) {
                    if (SingleConfig1.getHolidayName(singleConfig.getHolidayIndex()).equals("Xmas")) {
                        currentColor = "christmas";
                    } else {
                        // A two-entry list such as {"solar", "christmas"} has one regular color,
                        // so outside Xmas it resolves to the name "primary" rather than to a list
                        // entry.
                        if(watchFaceColorArray.length == 2) {
                            currentColor = "primary";
                        } else {
                            // Position of the christmas entry, matched ignoring case; stays -1
                            // when the list has none.
                            int christmasIndex = -1;
                            if (watchFaceColorArray != null && watchFaceColorArray.length > 0) {
                                for (int i = 0; i < watchFaceColorArray.length; i++) {
                                    if ("christmas".equalsIgnoreCase(watchFaceColorArray[i])) {
                                        christmasIndex = i;
                                        break;
                                    }
                                }
                            }

                            // colors after the christmas entry are shifted by one to skip it
                            if (watchFaceColorArray != null) {
                                // Trace for type 3, whose seven-entry list has christmas at index
                                // 6: indexes 0 to 5 take this branch directly, so index 2 gives
                                // "green".
                                if (currentColorID >= 0 && currentColorID < christmasIndex) {
                                    currentColor = watchFaceColorArray[currentColorID];
                                } else if (currentColorID >= christmasIndex && currentColorID < watchFaceColorArray.length) {
                                    // An index at or past the christmas entry steps over it by
                                    // one, except the last index, which is used as is so the
                                    // lookup stays inside the array; for type 3, index 6 is the
                                    // last and gives "christmas".
                                    if(currentColorID == watchFaceColorArray.length - 1) {
                                        currentColor = watchFaceColorArray[currentColorID];
                                    } else {
                                        int index = currentColorID + 1;
                                        currentColor = watchFaceColorArray[index];
                                    }
                                } else {
                                    // Negative or too-large indexes, e.g. 9 for type 3, fall back
                                    // to the first color, "orange".
                                    currentColor = watchFaceColorArray[0];
                                }
                            }
                        }
                    }
                } else {
                    if (watchFaceColorArray != null) {
                        // Without Christmas support the index maps straight onto the list, with
                        // the first entry as fallback for anything out of range.
                        if(currentColorID >= 0 && currentColorID < watchFaceColorArray.length) {
                            currentColor = watchFaceColorArray[currentColorID];
                        } else {
                            currentColor = watchFaceColorArray[0];
                        }
                    }
                }
            }
        }
        return currentColor;
    }

    /**
     * Returns null for a type with no case; the order of each list decides which name a stored
     * color index resolves to, so reordering entries changes the color of saved configs.
     */
    public static String[] getWatchColorTheme(int watchFaceType, boolean isTaiwanAreaForXmas) {
        String[] watchFaceColorArray = null;
        switch (watchFaceType) {
            case 0:
                // With the Taiwan-area flag set, types 0 to 2 drop their trailing christmas entry
                // and keep the other four colors in the same order.
                watchFaceColorArray = !isTaiwanAreaForXmas
                        ? new String[]{"black", "green", "blue", "purple", "christmas"}
                        : new String[]{"black", "green", "blue", "purple"};
                break;
            case 1:
                watchFaceColorArray = !isTaiwanAreaForXmas
                        ? new String[]{"blue", "purple", "green", "black", "christmas"}
                        : new String[]{"blue", "purple", "green", "black"};
                break;
            case 2:
                watchFaceColorArray = !isTaiwanAreaForXmas
                        ? new String[]{"black", "green", "blue", "purple", "christmas"}
                        : new String[]{"black", "green", "blue", "purple"};
                break;
            case 3:
                watchFaceColorArray = new String[]{"orange", "red", "green", "blue_green", "blue", "pink", "christmas"};
                break;
            case 4:
                watchFaceColorArray = new String[]{"orange", "yellow", "blue", "pink", "green", "christmas"};
                break;
            case 8:
                watchFaceColorArray = new String[]{"purple", "orange", "yellow", "green", "red", "light_purple", "christmas"};
                break;
            case 10:
                // Type 10 differs at its first entry rather than its last: with the flag set
                // "white_yellow" is missing, so stored index 1 gives "yellow" without the flag and
                // "orange" with it.
                watchFaceColorArray = !isTaiwanAreaForXmas
                        ? new String[]{"white_yellow", "yellow", "orange", "green", "red"}
                        : new String[]{"yellow", "orange", "green", "red"};
                break;
            case 11:
                watchFaceColorArray = new String[]{"blue", "brown", "black", "purple"};
                break;
            case 14:
                watchFaceColorArray = new String[]{"red", "blue", "purple"};
                break;
            case 15:
                watchFaceColorArray = new String[]{"red", "blue", "purple"};
                break;
            case 20:
                // Two-entry lists ending in christmas, like this one, resolve to "primary" in
                // getCurrentColor outside Xmas when supportXmas holds for the type.
                watchFaceColorArray = new String[]{"vincenzo", "christmas"};
                break;
            case 21:
                watchFaceColorArray = new String[]{"red", "blue", "orange", "purple"};
                break;
            case 22:
                watchFaceColorArray = new String[]{"blue", "red", "green"};
                break;
            case 26:
                watchFaceColorArray = new String[]{"brown", "blue", "purple", "black"};
                break;
            case 27:
                watchFaceColorArray = new String[]{"blue", "black", "green", "purple"};
                break;
            case 36:
                watchFaceColorArray = new String[]{"solar", "christmas"};
                break;
            case 37:
                watchFaceColorArray = new String[]{"tint", "christmas"};
                break;
            case 47:
                watchFaceColorArray = new String[]{"green", "magenta"};
                break;
            case 48:
                watchFaceColorArray = new String[]{"orange", "magenta", "green"};
                break;
            case 50:
                watchFaceColorArray = new String[]{"blue", "gray", "orange"};
                break;
            case 51:
                watchFaceColorArray = new String[]{"black", "brown", "blue"};
                break;
            case 53:
                watchFaceColorArray = new String[]{"pink", "yellow", "light_silver"};
                break;
            case 54:
                // Type 54 drops its trailing "navy" entry when the flag is set.
                watchFaceColorArray = !isTaiwanAreaForXmas
                        ? new String[]{"light_brown", "blue", "pink", "silver", "navy"}
                        : new String[]{"light_brown", "blue", "pink", "silver"};
                break;
            case 62:
                watchFaceColorArray = new String[]{"blue", "christmas"};
                break;
            case 63:
                watchFaceColorArray = new String[]{"blue", "red", "green"};
                break;
            case 64:
                watchFaceColorArray = new String[]{"white_yellow", "christmas"};
                break;
            case 65:
                watchFaceColorArray = new String[]{"black", "christmas"};
                break;
            case 66:
                watchFaceColorArray = new String[]{"black", "christmas"};
                break;
            case 70:
                watchFaceColorArray = new String[]{"white_yellow", "yellow", "pink", "christmas"};
                break;
            case 71:
                watchFaceColorArray = new String[]{"red", "christmas"};
                break;
            case 73:
                watchFaceColorArray = new String[]{"pink", "christmas"};
                break;
            case 75:
                watchFaceColorArray = new String[]{"solar", "gray", "white_brown", "light_brown", "brown", "christmas"};
                break;
            case 76:
                watchFaceColorArray = new String[]{"purple", "green", "yellow", "red"};
                break;
            case 77:
                watchFaceColorArray = new String[]{"blue", "green", "red", "christmas"};
                break;
            case 78:
                watchFaceColorArray = new String[]{"green", "yellow", "red"};
                break;
            case 79:
                watchFaceColorArray = new String[]{"green", "purple", "red"};
                break;
            // Unlisted types, such as 5, leave the array null.
            default:
                break;
        }
        return watchFaceColorArray;
    }
}
