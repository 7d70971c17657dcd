/*
 * Sends a uid and a SIM value to the BindingSim service. bindingIMSI checks the network, packs the
 * two values with returnParamArray and returns the raw reply, or null when offline.
 */
package volunteer.app.net;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volunteer.app.bean.Parameters;

public class BindingSim4Net extends Base4Net{

	private static final String METHOD_NAME = "BindingSim";
	private static final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
	
	public BindingSim4Net(Context context) {
		super(context, METHOD_NAME, SOAP_ACTION);
	}

	public String bindingIMSI(String uid, String IMSI)
	{
		String result = null;
		if(checkNet()){
			String[] params = new String[]{uid, IMSI};
			result = webServiceUtil.requestWebService(returnParamArray(params)); 
		}
			
		return result;
	}
	
	/**
	 * Produces [{"name":"uid","value":...},{"name":"sim","value":...}], so param[0] must be the
	 * uid and param[1] the SIM value. putOpt leaves out a key whose value is null.
	 */
	private JSONArray returnParamArray(String[] param)
	{
		ArrayList<Parameters> parameters = new ArrayList<Parameters>();
		parameters.add(new Parameters("uid",param[0]));
		parameters.add(new Parameters("sim",param[1]));

		JSONArray array = new JSONArray();
		for(Parameters parameter:parameters)
		{
			JSONObject str = new JSONObject();
			try {
				str.putOpt("name", parameter.name);
				str.putOpt("value", parameter.value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(str);
		}
		return array;
	}
	
}
