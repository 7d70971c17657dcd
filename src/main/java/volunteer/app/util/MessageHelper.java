/*
 * Saves one timeline string in the private "Message" preferences file and reads it back.
 */
package volunteer.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageHelper {
	private static final String PRE_NAME = "Message";
	
	private static final String KEY_TIMELINE = "timeline";

	private static SharedPreferences preferences;
	
	/**
	 * 保存timeline
	 * @param context
	 * @param timeline
	 */
	public static void saveTimeLine(Context context,String timeline) {
		preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_TIMELINE, timeline);
		// commit stores the value synchronously; a later save replaces the previous timeline.
		editor.commit();
	}

	/**
	 * 获取timeline
	 * @param context
	 * @return
	 */
	public static String getTimeLine(Context context) {
		preferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string until a timeline has been saved.
		return preferences.getString(KEY_TIMELINE,"");
	}
	
}
