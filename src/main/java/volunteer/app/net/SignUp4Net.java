/*
 * Sends a sign-in or sign-out for an activity, and only when both GPS and address text are
 * present. When either is missing, signUp4Net shows the same no-GPS toast through the inherited
 * mContext and returns null without a request. Otherwise it builds one escaped JSON string and
 * sends it through webServiceUtil under PARAM_NAME.
 */
package volunteer.app.net;

import android.content.Context;

import com.dorbelor.app.R;

import org.json.JSONObject;

import volunteer.app.util.UIHelper;

/**
 * 签到/签退
 */
public class SignUp4Net extends Base4Net {
	
	private static final String METHOD_NAME = "VolSign"; 
	private static final String SOAP_ACTION = "http://tempuri.org/VolSign";
	
	public SignUp4Net(Context context) {
		super(context,METHOD_NAME,SOAP_ACTION);
	}

	/**
	 * Returns null when the request is skipped, otherwise the web service result.
	 */
	public String signUp4Net(String statu, String tid, String tname, String uid, String trueName, String gps, String addr){
		String result = null;
		
		// Both checks treat null and "" alike, and one toast text is used for either missing
		// value.
		if(gps != null && !"".equals(gps)){
			if(addr != null && !"".equals(addr)) {
				// statu is sent as "type", tid as "aid", tname as "aname" and trueName as "uname".
				// Each value is escaped by quote.
				String param = "{\"type\":" + quote(statu) + ",\"aid\":" + quote(tid) + ",\"aname\":" + quote(tname) +
						",\"uid\":" + quote(uid) + ",\"uname\":" + quote(trueName) +
						",\"gps\":" + quote(gps) + ",\"addr\":" + quote(addr) + "}";
				result = webServiceUtil.requestWebService(PARAM_NAME, param);
			}else {
				UIHelper.showToast(mContext, mContext.getString(R.string.no_gps_tips));
			}
		}else{

			UIHelper.showToast(mContext, mContext.getString(R.string.no_gps_tips));
		}
		
		return result;
	}
	
	private static String quote(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
	

}
