/*
 * Reads the SIM subscriber id and compares it with the one saved at login.
 */
package volunteer.app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelInfoHelper {
	
	public static String getIMSI(Context context){
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives an empty string when no telephony service is available; otherwise it gives the
		// subscriber id, which may be null.
		return tel==null?"":tel.getSubscriberId();
	}
	
	/**
	 * 判断IMSI是否匹配
	 * @param context
	 * @return
	 */
	public static boolean matchIMSI(Context context){
		boolean isMactched = false;
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tel!=null) {
			String localIMSI = tel.getSubscriberId();
			String loginIMSI = LoginInfoHelper.getSimInfo(context);
			// Either id being null counts as no match; a stored empty string matches only an empty
			// device id.
			if (localIMSI!=null&&loginIMSI!=null) {
				isMactched = localIMSI.equals(loginIMSI);
			}
		}
		return isMactched;
	}
}
