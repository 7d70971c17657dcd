/*
 * Caches three activity lists as raw JSON strings in a separate preferences file for each user.
 * The file name is the logged-in uid followed by "result_info". Each save also records the save
 * time in milliseconds under a matching timestamp key, and reads return the JSON or an empty
 * string. Because the name depends on the uid, switching users switches caches; with no stored uid
 * the file is just "result_info".
 */
package volunteer.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class ResultInfoHelper {
	private static final String PRE_NAME = "result_info";

	private static final String KEY_ACT_LIST = "act_list";
	private static final String KEY_PERSON_ACT_LIST = "person_act_list";
	private static final String KEY_TEAM_ACT_LIST = "team_act_list";
	
	private static final String KEY_ACT_LIST_TIMESTAMP = "act_list_timestamp";
	private static final String KEY_PERSON_ACT_LIST_TIMESTAMP = "person_act_list_timestamp";
	private static final String KEY_TEAM_ACT_LIST_TIMESTAMP = "team_act_list_timestamp";
	private static SharedPreferences preferences;

	/**
	 * 将ActList保存到磁盘
	 * 
	 * @param context
	 * @param json
	 */
	public static void saveActList(Context context, String json) {
		// For a uid of "42", the file opened is "42result_info".
		preferences = context.getSharedPreferences(
				LoginInfoHelper.getUidInfo(context) + PRE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_ACT_LIST, json);
		// The timestamp goes into the same commit as the list, so both are written together.
		editor.putLong(KEY_ACT_LIST_TIMESTAMP, new Date().getTime());
		editor.commit();
	}

	/**
	 * 将PersonActList保存到磁盘
	 * 
	 * @param context
	 * @param json
	 */
	public static void savePersonActList(Context context, String json) {
		preferences = context.getSharedPreferences(
				LoginInfoHelper.getUidInfo(context) + PRE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_PERSON_ACT_LIST, json);
		editor.putLong(KEY_PERSON_ACT_LIST_TIMESTAMP, new Date().getTime());
		editor.commit();
	}

	/**
	 * 将TeamActList保存到磁盘
	 * 
	 * @param context
	 * @param json
	 */
	public static void saveTeamActList(Context context, String json) {
		preferences = context.getSharedPreferences(
				LoginInfoHelper.getUidInfo(context) + PRE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_TEAM_ACT_LIST, json);
		editor.putLong(KEY_TEAM_ACT_LIST_TIMESTAMP, new Date().getTime());
		editor.commit();
	}

	/**
	 * 获取ActList信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getActList(Context context) {

		// A missing list comes back as an empty string, not null.
		return getStringByKey(context, KEY_ACT_LIST, "");
	}

	/**
	 * 获取PersonActList信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getPersonActList(Context context) {

		return getStringByKey(context, KEY_PERSON_ACT_LIST, "");
	}

	/**
	 * 获取TeamActList信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getTeamActList(Context context) {

		return getStringByKey(context, KEY_TEAM_ACT_LIST, "");
	}

	/**
	 * 获取String信息
	 * 
	 * @param context
	 * @param key
	 * @param defualt
	 * @return
	 */
	private static String getStringByKey(Context context, String key,
			String defualt) {
		// The uid lookup opens the login preferences first, so each read touches two files.
		preferences = context.getSharedPreferences(
				LoginInfoHelper.getUidInfo(context) + PRE_NAME,
				Context.MODE_PRIVATE);

		if (preferences != null) {
			return preferences.getString(key, defualt);
		}
		return defualt;
	}
}
