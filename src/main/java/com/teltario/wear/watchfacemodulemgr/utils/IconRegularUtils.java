/*
 * Replaces each '+', '℃' and '℉' in a string with '.', '@' and '?', the characters returned by the
 * three getters, so the text matches the regular font's glyphs.
 */
package com.teltario.wear.watchfacemodulemgr.utils;

public class IconRegularUtils {
	public static String getAdd() {
		return ".";
	}
	public static String getTempc() {
		return "@";
	}
	public static String getTempf() {
		return "?";
	}
	/*
	 *Change + to . and ℃ to @ and ℉ to ? for regular the font
	 * */
	public static String getRegularString(String input){
		String output = input;
		// Null or empty input is returned unchanged. Other input keeps its length, so "25℃"
		// becomes "25@" and "+3℉" becomes ".3?".
		if(input == null || input.equalsIgnoreCase("")){
			return input;
		}
		char[] charArray = input.toCharArray();
        for (int i = 0; i < input.length(); i++) {
            if (input.substring(i, i+1).equalsIgnoreCase("+")){
            	charArray[i] = IconRegularUtils.getAdd().charAt(0);
            }else if(input.substring(i, i+1).equalsIgnoreCase("℃")){
            	charArray[i] = IconRegularUtils.getTempc().charAt(0);
            }else if(input.substring(i, i+1).equalsIgnoreCase("℉")){
            	charArray[i] = IconRegularUtils.getTempf().charAt(0);
            }
        }
        output = String.copyValueOf(charArray);		
		return output;
	}
}
