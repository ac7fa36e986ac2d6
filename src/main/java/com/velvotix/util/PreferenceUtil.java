/*
 * Reads and writes the app's private preferences file, and records the logged-in user's id,
 * display name, icon and login values under fixed keys. Every write is committed synchronously
 * before the method returns.
 */
package com.velvotix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvotix.model.Article;

/**
 * 配置文件
 * 
 */
public final class PreferenceUtil {
	private SharedPreferences prefs;

	public PreferenceUtil(Context context) {
		this.prefs = context.getSharedPreferences("jixiang_search", Context.MODE_PRIVATE);
	}

	/**
	 * Does nothing when prefs is null; commit writes to disk before returning.
	 */
	private void putString(String key, String value) {
		if (this.prefs != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * Missing keys read as 0.
	 */
	public final int getInt(String key) {
		int result = 0;
		if (this.prefs != null) {
			result = this.prefs.getInt(key, 0);
		}
		return result;
	}

	public final String getString(String key, String defValue) {
		String strResult = defValue;
		if (this.prefs != null) {
			strResult = this.prefs.getString(key, defValue);
		}
		return strResult;
	}

	/**
	 * 保存当前用户
	 * 
	 * @param user
	 */
	public final void saveUser(Article user) {
		if (user != null) {
			int id = user.getId();
			if (this.prefs != null) {
				SharedPreferences.Editor editor = this.prefs.edit();
				editor.putInt("cur_user_id", id);
				editor.commit();
			}
			Log.e("SharePreferenceUtil", "CUR_USER_ID = " + user.getId());
			String loginName;
			// Without a name, the display name falls back to the intro value masked by
			// StringUtil.maskPhone, while login_name below keeps it unmasked.
			if (user.getName() == null) {
				loginName = user.getIntro();
				putString("cur_user_name",
						StringUtil.maskPhone(loginName));
				Log.e("SharePreferenceUtil", "CUR_USER_NAME = "
						+ StringUtil.maskPhone(loginName));
			} else {
				putString("cur_user_name", user.getName());
				Log.e("SharePreferenceUtil",
						"CUR_USER_NAME = " + user.getName());
			}
			putString("cur_user_icon", user.getCover());
			Log.e("SharePreferenceUtil",
					"CUR_USER_ICON = " + user.getCover());
			putString("login_name", user.getIntro());
			Log.e("SharePreferenceUtil", "LOGIN_NAME = " + user.getIntro());
			// Only the digest that the login sends is kept, never the password itself.
			putString("login_psw", user.getImage() == null ? null : Md5Util.md5(user.getImage()));
			Log.e("SharePreferenceUtil", "LOGIN_PSW saved");
		}
	}

	/**
	 * Commits the removal immediately, so a later getString or getInt returns the default.
	 */
	public final void removeKey(String key) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.remove(key);
		editor.commit();
	}
}
