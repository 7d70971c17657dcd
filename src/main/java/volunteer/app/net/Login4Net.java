/*
 * Sends the login request and checks whether the reply marks a login. login passes the caller's
 * ready-made parameter string on only when the inherited checkNet allows it. checkLoginStatu then
 * reads the reply.
 */
package volunteer.app.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Login4Net extends Base4Net {

	private static final String METHOD_NAME = "AppLogin"; 
	private static final String SOAP_ACTION = "http://tempuri.org/AppLogin";
	
	public Login4Net(Context context) {

		super(context,METHOD_NAME,SOAP_ACTION);

	}

	/**
	 * Returns null without any request when checkNet is false, so callers must expect null as well
	 * as a reply.
	 */
	public String login(String param){
		
		String result = null;
		
		if(checkNet()) {
			
			result = webServiceUtil.requestWebService(PARAM_NAME, param);
			
		}
		
		return result;
		
	}
	
	/**
	 * 验证登陆
	 */
	public boolean checkLoginStatu( String json) throws JSONException {
		
		// Text that is not a JSON object throws JSONException, which goes to the caller.
		JSONObject obj = new JSONObject(json);  
		
			// Only a present, non-null "success" value counts and its value is not read, so
			// {"success":false} also returns true.
			if(!obj.isNull("success")){
					return true;
				}
		
		return false;
	}


}
