/*
 * Sends a team sign-in for an activity as one JSON string with GPS, address and team name. Each
 * value is escaped by quote before the string goes through the inherited webServiceUtil under
 * PARAM_NAME.
 */
package volunteer.app.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 团体活动签到
 */
public class SignUpByTeam4Net extends Base4Net {
	
	private static final String METHOD_NAME = "VolSignByTeam"; 
	private static final String SOAP_ACTION = "http://tempuri.org/VolSignByTeam";
	
	public SignUpByTeam4Net(Context context ) {
		super(context,METHOD_NAME,SOAP_ACTION);

	}

	public String signUp4Net( String tid, String tname, String uid,String trueName, String gps,
			String addr, String teamname){
		
		// tid is sent as "aid", tname as "aname" and trueName as "uname". A null argument becomes
		// "null" and nothing is checked first.
		String param = "{\"aid\":" + quote(tid) + ",\"aname\":" + quote(tname) +
				",\"uid\":" + quote(uid) + ",\"uname\":" + quote(trueName) +
				",\"gps\":" + quote(gps) + ",\"addr\":" + quote(addr) + ",\"teamname\":" + quote(teamname) + "}";
	
		return webServiceUtil.requestWebService(PARAM_NAME, param);
	}
	
	private static String quote(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
	

}
