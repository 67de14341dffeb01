package lib.kaka.android.app;

import android.content.Context;

public class KaKaApplicationPreference extends KaKaPreference {

	/**
	 * the username inputed by the login member, the key_value constant
	 */
	public static final String REMEMBER_USERNAME_PREFERENCE_KEY = "__member_remember_username";
	/**
	 * the password inputed by the login member, the key_value constant
	 */
	public static final String REMEMBER_PASSWORD_PERFERENCE_KEY = "__member_remember_password";
	/**
	 * the sina weibo bind key, the key_value constant
	 */
	public static final String WEIBO_BINDING_KEY = "__sns_weibo_binding_key";
	public static final String QQZONE_BINDING_KEY = "__sns_qzone_binding_key";
	public static final String RENREN_BINDING_KEY = "__sns_renren_bind_key";
	private static final String TIP_PREFIX_KEY = "__tip";

	public KaKaApplicationPreference(Context context) {
		super(context);
	}

	/**
	 * the tip played before, such as some tips shown when the special part first
	 * showing.
	 * 
	 * @param tag
	 *            the identifier of the tip
	 * @return true the tip has been played before.
	 */
	public boolean hasTipPlayed(String tag) {
		return getBoolean(getPreferenceKey(TIP_PREFIX_KEY, tag), false);
	}

	public void flagTipPlayed(String tag) {
		saveBoolean(getPreferenceKey(TIP_PREFIX_KEY, tag), true);
	}

	public void saveUsername(String username) {
		saveString(REMEMBER_USERNAME_PREFERENCE_KEY, username);
	}

	public String getSavedUsername() {
		return getString(REMEMBER_USERNAME_PREFERENCE_KEY, "");
	}

	public void savePassword(String password) {
		saveString(REMEMBER_PASSWORD_PERFERENCE_KEY, password);
	}

	public String getSavedPassword() {
		return getString(REMEMBER_PASSWORD_PERFERENCE_KEY, "");
	}

	public boolean isSinaWeiboBound() {
		return getBoolean(WEIBO_BINDING_KEY, false);
	}

	public void flagBoundSinaWeibo() {
		saveBoolean(WEIBO_BINDING_KEY, true);
	}

	public void unboundSinaWeibo() {
		removeByKey(WEIBO_BINDING_KEY);
	}

	public boolean isQZoneBound() {
		return getBoolean(QQZONE_BINDING_KEY, false);
	}

	public void flagBoundQZone() {
		saveBoolean(QQZONE_BINDING_KEY, true);
	}

	public void unboundQZone() {
		removeByKey(QQZONE_BINDING_KEY);
	}

	public boolean isRenrenBound() {
		return getBoolean(RENREN_BINDING_KEY, false);
	}

	public void flagBoundRenren() {
		saveBoolean(RENREN_BINDING_KEY, true);
	}

	public void unboundRenren() {
		removeByKey(RENREN_BINDING_KEY);
	}

	// =======================Privates ===============================
	private String getPreferenceKey(String prefix, String name) {
		return String.format("%s_%s", prefix, name);
	}
}
