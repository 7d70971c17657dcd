/*
 * Requests one page of a user's activity list and decodes the reply into PersonalActivities beans.
 * getPersonalActList puts the page number, a fixed page size and the uid into a positional array.
 * returnParamArray turns that array into a JSON array of name/value objects, which goes to the
 * inherited webServiceUtil. getJsontoPersonalActList then reads the "content" array of the reply.
 */
package volunteer.app.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volunteer.app.bean.Parameters;
import volunteer.app.bean.PersonalActivities;

public class GetPersonalActivitiesList4Net extends Base4Net {
	
	private static final String METHOD_NAME ="GetPersonAct "; 
	private static final String SOAP_ACTION = "http://tempuri.org/GetPersonAct ";
	
	public GetPersonalActivitiesList4Net(Context context) {
		super(context,METHOD_NAME,SOAP_ACTION);
	}

	/**
	 * The page size is fixed at 30. For curPage 2 and uid "u1" the array is ["2","30","u1"], and
	 * its order must match the names in returnParamArray.
	 */
	public String getPersonalActList(int curPage, String uid ) {
		String[] param = new String[]{curPage + "", "30", uid};
		return webServiceUtil.requestWebService(returnParamArray(param));  
	}
	
	/**
	 * Maps index 0, 1 and 2 to "curPage", "pagesize" and "uid", giving
	 * [{"name":"curPage","value":"2"},...]. putOpt stores nothing when the value is null, so a
	 * null uid leaves an object with only "name".
	 */
	private JSONArray returnParamArray(String[] param) {
		
		List<Parameters> params = new ArrayList<Parameters>();
		params.add(new Parameters("curPage", param[0]));
		params.add(new Parameters("pagesize", param[1]));
		params.add(new Parameters("uid", param[2]));
		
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
	
	/**
	 * 解析个人活动json
	 */
	public  ArrayList<PersonalActivities> getJsontoPersonalActList(String result) {
		
		// Returns null when the reply has no "content" array, because jsonobj stays "" and Gson
		// yields null for empty input.
		java.lang.reflect.Type type = new TypeToken<ArrayList<PersonalActivities>>() {}.getType();
		String jsonobj = "";
		try {
			
			JSONObject json = new JSONObject(result);
			jsonobj = json.getJSONArray("content").toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		return (gson.fromJson(jsonobj, type));
	
	}
	
	
}
