/*
 * Reports a team activity's start with its GPS, area and address text. teamStartAct puts five
 * values into a positional array. returnParamArray pairs them with wire names as a JSON array of
 * name/value objects, which goes to the inherited webServiceUtil.
 */
package volunteer.app.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volunteer.app.bean.Parameters;

public class TeamStartAct4Net extends Base4Net {

	
	private static final String METHOD_NAME = "SaveActGps"; 
	private static final String SOAP_ACTION = "http://tempuri.org/SaveActGps";
	
	public TeamStartAct4Net(Context context) {
		super(context,METHOD_NAME,SOAP_ACTION);
	}

	/**
	 * Array order actid, actname, gps, area, adr must match indexes 0 to 4 in returnParamArray.
	 */
	public String teamStartAct(String actid,String actname,String gps,String area,String adr){
		String[] param = new String[]{ actid, actname, gps, area, adr};
		return webServiceUtil.requestWebService(returnParamArray(param));
	}
	
	/**
	 * Gives [{"name":"actid","value":...},...]. putOpt leaves out "value" when a value is null,
	 * and the JSONException branch only prints.
	 */
	private JSONArray returnParamArray(String[] param) {
		
		List<Parameters> params = new ArrayList<Parameters>();
		params.add(new Parameters("actid", param[0]));
		params.add(new Parameters("actname", param[1]));
		params.add(new Parameters("gps", param[2]));
		params.add(new Parameters("area", param[3]));
		params.add(new Parameters("adr", param[4]));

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
