/*
 * Holds the property keys that both AcePaths constructors pass to PropertiesBundle.getProperty,
 * one key per path field.
 */
package com.zalvedex.ace;

public class AceConstants {

	public static String _firmLine = "firmline";
	public static String _addressLine = "addressline";
	public static String _lastLine = "lastline";
	public static String _capitalization = "capitalization";
	/**
	 * Read into AcePaths.form, whose name differs from this key.
	 */
	public static String _3553Form = "3553form";
	public static String _keyFile = "keyfile";
	public static String _city = "city";
	public static String _zcf = "zcf";
	public static String _zip = "zip";
	public static String _zipPlus4 = "zipplus4";
}
