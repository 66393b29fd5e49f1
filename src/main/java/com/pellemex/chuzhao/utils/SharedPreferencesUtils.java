package com.pellemex.chuzhao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (version, saved login, tokens of the QQ and WeChat sign-in), one
 * preferences file for the whole app.
 */
public class SharedPreferencesUtils {
	private SharedPreferences preferences;

	private SharedPreferencesUtils(Context context) {
		// The application context keeps the wrapper from holding an Activity.
		preferences = context.getApplicationContext().getSharedPreferences("chuzhao", Context.MODE_PRIVATE);
	}

	/**
	 * Android keeps one preferences object per file, so a new wrapper sees the same values.
	 */
	public static SharedPreferencesUtils getinstance(Context context) {
		return new SharedPreferencesUtils(context);
	}

	/**
	 * Gives "" for a key that was never saved.
	 */
	public String getStringValue(String key) {
		return preferences.getString(key, "");
	}

	public void setStringValue(String key, String value) {
		// commit writes before it returns. Its result is not used.
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * The default comes back when the key was never saved or after nothing was written.
	 */
	public int getIntValue(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void setIntValue(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public long getLongValue(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void setLongValue(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setBooleanValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
