/*
 * Module name and default switch value, off, for the forgot-phone warning.
 */
package com.teltario.wear.datalayer.forgotphonewarning;

public class ForgotPhoneWarningDataManagerConfig {
	public static final String MODULE_NAME_MAIN = "module_name_forgot_phone_warning";
	public static final boolean DEFAULT_VALUE_SWITCH = false;
}
