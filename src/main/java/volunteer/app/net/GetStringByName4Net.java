/*
 * Sends a user's sign-up for an activity to the web service as one hand-built JSON string. Each
 * value is escaped with JSONObject.quote before it goes through the inherited webServiceUtil under
 * PARAM_NAME.
 */
package volunteer.app.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volunteer.app.bean.Parameters;

public class GetStringByName4Net extends Base4Net {

	
	private static final String METHOD_NAME ="JoinAct "; 
	/**
	 * The SOAP action is built from METHOD_NAME, so the two values always stay the same.
	 */
	private static final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
	
	public GetStringByName4Net(Context context) {
		super(context,METHOD_NAME,SOAP_ACTION);
	}
	
	/**
	 * The argument names differ from the wire keys: aid is sent as "tid", uname as "username" and
	 * type as "signup".
	 */
	public String signUpActByUser(String aid, String uid, String uname, String type, String mobile, String message){
		
		// For aid "7" and uid "3" the text starts {"tid":"7","uid":"3",... and each value is a
		// JSON string, with "null" for a null argument.
		String param = "{\"tid\":" + quote(aid) + ",\"uid\":" + quote(uid) + ",\"username\":" + quote(uname) +
				",\"signup\":" + quote(type) + ",\"mobile\":" + quote(mobile) +
				",\"message\":" + quote(message) + "}";
		return webServiceUtil.requestWebService(PARAM_NAME, param);
	}
	
	private static String quote(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
	private JSONArray returnParamArray(String[] param) {
		
		List<Parameters> params = new ArrayList<Parameters>();
		params.add(new Parameters("m", param[0]));
		params.add(new Parameters("a", param[1]));
		params.add(new Parameters("param", param[2]));
		
		JSONArray jsonParams = new JSONArray();
		for (Parameters parameters  : params) {

			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.putOpt("name", parameters.name);
				jsonParam.putOpt("value", parameters.value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonParams.put(jsonParam);

		}
		
		return  jsonParams;
		
	}
	


}
