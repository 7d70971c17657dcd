/*
 * Sends a sign-in or sign-out by phone as one hand-built JSON string with GPS, address and two
 * phone numbers. Values are escaped with JSONObject.quote and sent through the inherited
 * webServiceUtil under PARAM_NAME.
 */
package volunteer.app.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 电话签到/签退
 */
public class SignUpByPhone4Net extends Base4Net {
	
	private static final String METHOD_NAME = "VolSignByPhone"; 
	private static final String SOAP_ACTION = "http://tempuri.org/VolSignByPhone";
	
	/**
	 * The service method and SOAP action come from the caller and go straight to Base4Net.
	 */
	public SignUpByPhone4Net(Context context, String method, String action) {
		super(context,method,action);
	}

	public String signUp4Net(String statu, String tid, String tname, String uid, String username, String gps, 
			 String addr, String localphone, String phone){
		
		// No argument is checked. Nulls become the quoted text "null", and statu is sent as "type"
		// and tid as "aid".
		String param = "{\"type\":" + quote(statu) + ",\"aid\":" + quote(tid) + ",\"aname\":" + quote(tname) +
				",\"uid\":" + quote(uid) + ",\"uname\":" + quote(username) + ",\"gps\":" + quote(gps) + ", \"addr\":" + quote(addr) +
				",\"localphone\":" + quote(localphone) + ",\"phone\":" + quote(phone) + "}";
		
		return webServiceUtil.requestWebService(PARAM_NAME, param);
	}
	
	private static String quote(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
	

}
