/*
 * Stores the logged-in user's identity in the private "login" preferences file and reads it back
 * with defaults. saveLoginInfo writes all fields at once, saveSimInfo and saveTelInfo update one
 * field each, and clearInfo wipes the file. Every method reopens the file from the given context
 * and keeps the handle in one static field. String reads fall back to an empty string, except
 * role, which falls back to "1".
 */
package volunteer.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginInfoHelper {
	private static final String PRE_NAME = "login";

	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_MODE = "mode";
	private static final String KEY_ROLE = "role";
	private static final String KEY_UID = "uid";
	private static final String KEY_IMSI = "sim";
	private static final String KEY_TEL = "tel";
	public static final int MODE_LOGIN = 0;
	public static final int MODE_VISITOR = 1;

	/**
	 * Overwritten by each call, so it only ever holds the handle opened most recently and carries
	 * no data between calls.
	 */
	private static SharedPreferences preferences;

	/**
	 * 登录信息保存，包括用户名、登陆方式；密码不保存，只清除旧的
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @param mode
	 */
	public static void saveLoginInfo(Context context, String username,
			String password, int mode, String uid,String role,String imsi,String tel) {
		preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_USERNAME, username);
		// The password key is removed rather than written, so after any login save getPassWordInfo
		// returns the empty default.
		editor.remove(KEY_PASSWORD);
		editor.putString(KEY_UID, uid);
		editor.putString(KEY_ROLE, role);
		editor.putInt(KEY_MODE, mode);
		editor.putString(KEY_IMSI, imsi);
		editor.putString(KEY_TEL, tel);
		// commit writes synchronously, so the values are on disk before the method returns.
		editor.commit();

	}
	
	public static void saveSimInfo(Context context,String imsi){
		preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_IMSI, imsi);
		editor.commit();
	}

	public static void saveTelInfo(Context context,String tel){
		preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		preferences.edit().putString(KEY_TEL, tel).commit();
	}

	/**
	 * 获取用户名
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserNameInfo(Context context) {

		return getStringByKey(context, KEY_USERNAME, "");
	}
	/**
	 * 获取密码
	 * 
	 * @param context
	 * @return
	 */
	public static String getPassWordInfo(Context context) {

		return getStringByKey(context, KEY_PASSWORD, "");
	}

	/**
	 * 获取登录方式
	 * 
	 * @param context
	 * @return
	 */
	public static int getLoginModeInfo(Context context) {

		preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		// With nothing stored, the mode reads as MODE_VISITOR (1).
		return preferences.getInt(KEY_MODE, MODE_VISITOR);
	}
	/**
	 * 获取用户登陆id
	 * 
	 * @param context
	 * @return
	 */
	public static String getUidInfo(Context context) {

		return getStringByKey(context, KEY_UID, "");
	}
	/**
	 * 获取用户role
	 * 
	 * @param context
	 * @return
	 */
	public static String getRoleInfo(Context context) {

		// Role defaults to "1", which UserInfoHelper treats as the personal rather than the team
		// case.
		return getStringByKey(context, KEY_ROLE, "1");
	}
	/**
	 * 获取sim卡信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimInfo(Context context) {

		return getStringByKey(context, KEY_IMSI, "");
	}
	/**
	 * 获取tel信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getTelInfo(Context context) {

		return getStringByKey(context, KEY_TEL, "");
	}
	/**
	 * 获取String信息
	 * @param context
	 * @param key
	 * @param defualt
	 * @return
	 */
	private static String getStringByKey(Context context,String key,String defualt){
		// A null context skips storage and returns the default; for example, getUidInfo(null)
		// gives an empty string.
		if (context!=null) {
			preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
			defualt = preferences.getString(key, defualt);
		}
		return defualt;
	}
	
	/**
	 * 清空数据
	 * @param context
	 */
	public static void clearInfo(Context context) {
		
		preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		// Removes every key in this file, including mode and role, so later reads return their
		// defaults: visitor mode and role "1".
		preferences.edit().clear().commit();
	}
}
