/*
 * Process-wide cache of fragments keyed by the name constants, so callers can reuse an existing
 * fragment instead of creating another.
 */
package volunteer.app.util;

import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * 简单fragment管理类
 *
 */
public class MyFragmentManager {
	public static final String ALBUM_FRAGMENT = "album_fragment";
	
	public static final String ACT_FRAGMENT = "activity_fragment";
	
	public static final String SETTING_FRAGMENT = "setting_fragment";
	
	public static final String SIGNUP_FRAGMENT = "signup_fragment";
	
	/**
	 * Static and public, so entries last as long as the process and any code can change the map
	 * directly.
	 */
	public static HashMap<String,Fragment> fragmentTempList = new HashMap<String,Fragment>();
	
	/**
	 * 通过fragment的唯一不变标识取出fragment
	 * @param fragmentName
	 * @return
	 */
	public static Fragment getFragmentByName(String fragmentName){
		// Returns null for a name that was never saved, which is when the caller needs to create
		// and save one.
		Fragment tempFragment = fragmentTempList.get(fragmentName);
		return tempFragment;
	}
	
	/**
	 * 通过fragment的唯一不变标识保存fragment
	 * @param fragmentName
	 * @param f
	 */
	public static void saveFragmentByName(String fragmentName,Fragment f ){
		// Saving under an existing name replaces the earlier fragment.
		fragmentTempList.put(fragmentName, f);
	}
	
	
}
