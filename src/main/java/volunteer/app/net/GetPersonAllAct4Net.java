/*
 * Requests all activities of one user page by page and converts the reply. getPersonAllAct sends
 * curPage, pagesize and uid as named parameters and returns the raw string.
 * getJsontoPersonalActList turns the reply's "content" array into PersonalActivities through Gson.
 */
package volunteer.app.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volunteer.app.bean.Parameters;
import volunteer.app.bean.PersonalActivities;

public class GetPersonAllAct4Net extends Base4Net {

	private static final String METHOD_NAME = "GetPersonAllAct ";
	private static final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
	
	public GetPersonAllAct4Net(Context context) {
		super(context, METHOD_NAME, SOAP_ACTION);
	}

	public String getPersonAllAct(String curPage, String pagesize, String uid){
		// Positions must match returnParamArray: curPage, then pagesize, then uid.
		String[] params = new String[]{curPage,pagesize,uid};
		return webServiceUtil.requestWebService(returnParamArray(params));
	}
	
	private JSONArray returnParamArray(String[] param)
	{
		ArrayList<Parameters> parameters = new ArrayList<Parameters>();
		parameters.add(new Parameters("curPage",param[0]));
		parameters.add(new Parameters("pagesize",param[1]));
		parameters.add(new Parameters("uid",param[2]));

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
	
	 public ArrayList<PersonalActivities> getJsontoPersonalActList(String json){
		 
		 Type listType = new TypeToken<ArrayList<PersonalActivities>>() {}.getType();
		 // Stays empty when the reply is not JSON or has no "content" key; Gson then returns null
		 // for the empty string, so callers can get null instead of a list.
		 String content = "";
		 try {
			JSONObject tempObject = new JSONObject(json);
			content = tempObject.getJSONArray("content").toString(); 
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		 Gson gson = new Gson();
		 return gson.fromJson(content, listType);
	 }
}
