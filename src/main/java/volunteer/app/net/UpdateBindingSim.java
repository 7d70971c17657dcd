/*
 * Sends a user's id, phone number and SIM value to the web service to update the SIM tied to that
 * user. updateIMSI passes the three values in order to returnParamArray. That method builds the
 * name/value JSON array handed to the inherited webServiceUtil, and the service reply is returned
 * unchanged.
 */
package volunteer.app.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volunteer.app.bean.Parameters;

public class UpdateBindingSim extends Base4Net {


	private static final String METHOD_NAME = "UpdateBindingSim"; 
	private static final String SOAP_ACTION = "http://tempuri.org/UpdateBindingSim";
	
	public UpdateBindingSim(Context context) {
		super(context,METHOD_NAME,SOAP_ACTION);
	}

	/**
	 * The order uid, phone, sim must match the indexes read in returnParamArray.
	 */
	public String updateIMSI(String uid, String phone, String sim){
		String[] param = new String[]{ uid, phone,  sim};  
		return webServiceUtil.requestWebService(returnParamArray(param));
	}

	
	/**
	 * Pairs each value with its name, as in {"name":"sim","value":...}. A null value leaves only
	 * "name" because putOpt skips nulls.
	 */
	private JSONArray returnParamArray(String[] param) {
		
		List<Parameters> params = new ArrayList<Parameters>();
		params.add(new Parameters("uid", param[0]));
		params.add(new Parameters("phone", param[1]));
		params.add(new Parameters("sim", param[2]));
		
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
