/*
 * Keeps the user's profile as one JSON string in the private "user_info" preferences file and
 * turns it back into a personal or a team object with Gson. The role from the login data decides
 * which: role "1" reads the JSON as PersonalInfo, and any other role reads it as TeamInfo. Role
 * itself is not stored here but read from LoginInfoHelper.
 */
package volunteer.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import volunteer.app.bean.PersonalInfo;
import volunteer.app.bean.TeamInfo;

/**
 * 用于管理用户个人信息的数据保存在本地
 *
 */
public class UserInfoHelper {
	private static final String PRE_NAME = "user_info";
	
	private static final String KEY_ROLE = "role";
	private static final String KEY_TEL = "tel";
	private static final String KEY_UID = "uid";
	private static final String KEY_OBJECT = "object";

	private static SharedPreferences preferences;
	
	/**
	 * 获取用户role
	 * 
	 * @param context
	 * @return
	 */
	public static String getRole(Context context) {

		return LoginInfoHelper.getRoleInfo(context);
	}
	
	/**
	 * 获取用户uid
	 * 
	 * @param context
	 * @return
	 */
	public static String getUID(Context context) {

		// With role "1", the uid comes from the PersonalInfo parse; otherwise the same JSON is
		// parsed as TeamInfo.
		return LoginInfoHelper.getRoleInfo(context).equals("1")?returnInfo(context).uid:returnTeamInfo(context).uid;
	}
	
	
	
	/**
	 * 保存tel
	 * @param context
	 * @param tel
	 */
	public static void saveTel(Context context,String tel) {
		preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_TEL, tel);
		editor.commit();
	}
	
	
	/**
	 * 获取用户truename
	 * 
	 * @param context
	 * @return
	 */
	public static String getTrueName(Context context) {

		// Uses the same role rule as getUID to choose which parse supplies the name.
		return LoginInfoHelper.getRoleInfo(context).equals("1")?returnInfo(context).true_name:returnTeamInfo(context).true_name;
	}

	/**
	 * 将个人资料保存到磁盘
	 * @param context
	 * @param json
	 */
	public static void savePersonalInfo(Context context, String json) {
		if (context!=null) {
			preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Replaces any earlier profile; a null context stores nothing.
			editor.putString(KEY_OBJECT, json);
			editor.commit();
		}
	}

	/**
	 * 返回个人资料
	 * @param context
	 * @return
	 */
	public static PersonalInfo returnInfo(Context context) {

		// A null default separates an unsaved profile from a saved one: with nothing stored, this
		// returns null without calling Gson.
		String json = getStringByKey(context, KEY_OBJECT, null);
		PersonalInfo info = null;
		if (json!=null) {
			Gson gson = new Gson();
			// Both readers parse the same stored string, so the saved JSON must fit whichever
			// class the role selects.
			info = gson.fromJson(json, PersonalInfo.class);
		}
		
		return info;
	}
	/**
	 * 返回团队资料
	 * @param context
	 * @return
	 */
	public static TeamInfo returnTeamInfo(Context context) {
		
		String json = getStringByKey(context, KEY_OBJECT, null);
		TeamInfo info = null;
		if (json!=null) {
			Gson gson = new Gson();
			info = gson.fromJson(json, TeamInfo.class);
		}
		
		return info;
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

		// Requires a non-null context.
		preferences = context.getSharedPreferences(PRE_NAME,
				Context.MODE_PRIVATE);
		return preferences.getString(key, defualt);
	}
}
