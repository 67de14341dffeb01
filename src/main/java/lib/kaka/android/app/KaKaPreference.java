/*
 * Thin wrapper over the app's default SharedPreferences. Each save or remove writes one key and
 * commits at once, and each get returns the stored value or the given default.
 */
package lib.kaka.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key/value settings of the application, kept in its default shared preferences.
 */
public class KaKaPreference {

	private SharedPreferences preferences;

	public KaKaPreference(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void saveString(String key, String value) {
		// commit writes synchronously and blocks the calling thread until it finishes; its success
		// flag is discarded.
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void removeByKey(String key) {
		preferences.edit().remove(key).commit();
	}
}
