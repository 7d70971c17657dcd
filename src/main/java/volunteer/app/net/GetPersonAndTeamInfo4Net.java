/*
 * Fetches one person's profile data from the web service and turns JSON replies into PersonalInfo
 * or TeamInfo beans. getPersonAndTeamInfo sends a single JSON string built by hand through
 * webServiceUtil, which is inherited from Base4Net. The static and instance parsers all work the
 * same way: they take the "content" array of the reply, decode it with Gson and keep only its
 * first element. None of the parsers depends on state, so they can be called on any reply string.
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
import volunteer.app.bean.PersonalInfo;
import volunteer.app.bean.TeamInfo;

public class GetPersonAndTeamInfo4Net extends Base4Net {
	
	private static final String METHOD_NAME ="GetPersonAndTeamByApp "; 
	private static final String SOAP_ACTION = "http://tempuri.org/GetPersonAndTeamByApp";
	
	/**
	 * The service method name and SOAP action are handed to Base4Net, which sets up the
	 * webServiceUtil used by the request method.
	 */
	public GetPersonAndTeamInfo4Net(Context context) {
		super(context,METHOD_NAME,SOAP_ACTION);
	}

	/**
	 * Builds one JSON object string instead of a name/value array. "ifcheck", "page" and "limit"
	 * are fixed, so at most one record is asked for.
	 */
	public String getPersonAndTeamInfo(String role, String uid){
		
		// For role "2" and uid "15" this yields
		// {"role":"2","ifcheck":"1","uid":"15","page":"1","limit":"1"}, with every value sent as a
		// JSON string.
		String param = "{\"role\":" + quote(role) + ",\"ifcheck\":\"" + "1" + "\",\"uid\":" + quote(uid) + ",\"page\":\"" + 1 + "\",\"limit\":\"" + 1 + "\"}";  

		return webServiceUtil.requestWebService(PARAM_NAME, param);
	}
	
	/**
	 * JSONObject.quote escapes the text and wraps it in double quotes, so quotes or backslashes in
	 * a value cannot break the hand-built JSON. A null argument becomes the quoted text "null"
	 * through String.valueOf.
	 */
	private static String quote(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}
	
	private JSONArray returnParamArray(String[] param) {
		
		List<Parameters> params = new ArrayList<Parameters>();
		params.add(new Parameters("role", param[0]));
		params.add(new Parameters("ifcheck", param[1]));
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
	 * 解析个人信息json
	 */
	public  PersonalInfo jsonToPersonalInfo(String result) {
		// Returns null for a null or empty result, or when "content" is missing (Gson yields null
		// for the empty jsonobj) or empty. Otherwise only the first array element is kept.
		PersonalInfo personalInfo = null;
		if(result != null && !"".equals(result)) {
			// The anonymous TypeToken subclass keeps the generic type ArrayList<PersonalInfo>,
			// which Gson needs to build PersonalInfo elements rather than plain maps.
			java.lang.reflect.Type type = new TypeToken<ArrayList<PersonalInfo>>() {}.getType();
			String jsonobj = "";
			try {
				
				// If the reply is not a JSON object or has no "content" array, the exception is
				// only printed and jsonobj stays "".
				JSONObject json = new JSONObject(result);
				jsonobj = json.getJSONArray("content").toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			ArrayList<PersonalInfo> personalInfos = (gson.fromJson(jsonobj, type));
			if(personalInfos != null && !personalInfos.isEmpty()) {
				personalInfo = personalInfos.get(0);
			}
		}
		return personalInfo;
	
	}
	/**
	 * Static twin of jsonToPersonalInfo without the null/empty check on result. A reply without a
	 * "content" array still leaves jsonobj empty, and the method then returns null.
	 */
	public static PersonalInfo jsonToPersonalInfos(String result) {
		PersonalInfo personalInfo = null;
		ArrayList<PersonalInfo> personalInfos ;
			java.lang.reflect.Type type = new TypeToken<ArrayList<PersonalInfo>>() {}.getType();
			String jsonobj = "";
			try {
				
				JSONObject json = new JSONObject(result);
				jsonobj = json.getJSONArray("content").toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			personalInfos = (gson.fromJson(jsonobj, type));
			if(personalInfos != null && !personalInfos.isEmpty()) {
				personalInfo = personalInfos.get(0);
			}
		return personalInfo;
	}
	/**
	 * Same parsing for TeamInfo: the first element of the "content" array, or null when that array
	 * is absent or empty.
	 */
	public static   TeamInfo jsonToTeamInfos(String result){
		TeamInfo teamInfo =null;
		ArrayList<TeamInfo> teamInfos ;
			java.lang.reflect.Type type = new TypeToken<ArrayList<TeamInfo>>() {}.getType();
			String jsonobj = "";
			try {
				
				JSONObject json = new JSONObject(result);
				jsonobj = json.getJSONArray("content").toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			// Gson returns null for the empty jsonobj, so this check covers both a missing array
			// and an empty one.
			teamInfos = (gson.fromJson(jsonobj, type));
			if(teamInfos != null && !teamInfos.isEmpty()) {
				teamInfo = teamInfos.get(0);
			}
		return teamInfo;
		
	}
	
}
