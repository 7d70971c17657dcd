/*
 * Wraps one generic service method that takes a module, an action and a JSON parameter string.
 * Each request method builds those three strings, and returnParamArray turns them into the
 * name/value array that WebServiceUtil sends. The raw reply string is returned, and static helpers
 * turn replies into lists of maps or Activities. The fragments pass the reply of
 * getTeamActivitiesList to jsonToActivityList.
 */
package volunteer.app.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import volunteer.app.bean.Activities;
import volunteer.app.bean.Parameters;

public class GetJsonByName4Net extends Base4Net{

	private static final String METHOD_NAME = "GetJsonDataByMethodNameByApp ";
	private static final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
	
	public GetJsonByName4Net(Context context) {
		super(context, METHOD_NAME, SOAP_ACTION);
	}
	/**
	 * 获取区域信息
	 */
	public String getAreaList(){
		String[] parameter = new String[]{"user","project","{\"type\":\"4\"}"};
		String result = null;
		// When offline, no request is made and null is returned.
		if(checkNet()){
			JSONArray array = this.returnParamArray(parameter);
			result = webServiceUtil.requestWebService(array);
		}
		return result;
	}
	
	/**
	 * 获取所在区域的志愿组织
	 * @param areaType
	 */
	public String getTeamList(String areaType){
		// areaType is pasted between quotes as given.
		String[] parameter = new String[]{"user","team_list","{\"area\":\"" + areaType + "\"}"};
		return webServiceUtil.requestWebService(returnParamArray(parameter));
	}
	
	/**
	 * 提交用户注册信息
	 * @param realName
	 * @param telNum
	 * @param idCardNum
	 * @param teamUid
	 */
	public String getJson4Register(String realName, String telNum, String idCardNum, String teamUid){
		// JSONStringer escapes each value; if building fails, null is returned and no request is
		// made.
		JSONStringer json = null;
		try {
			json = new JSONStringer().object()
			    	.key("true_name").value(realName)
					.key("contact").value(telNum)
			    	.key("id_card").value(idCardNum)			    		
					.key("join_team").value(teamUid)
					.endObject();
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		String[] parameter = new String[]{"user","user_register_quick",json.toString()};
		return webServiceUtil.requestWebService(returnParamArray(parameter));
	}
	
	/**
	 * 获取活动列表
	 * @param page
	 */
	public String getActivitiesList(int page){
		// Asks for five rows per page ordered by signupendtime; page 2, for example, sends
		// {"ifcheck": "-1","page": "2","limit": "5","order":"signupendtime"}.
		String[] parameter = new String[]{"act","activity_query","{\"ifcheck\": \"-1\"," +
				"\"page\": \"" + page + "\"," +
				"\"limit\": \"5\"," +
				"\"order\":\"signupendtime\"" +
				"}"};
		return webServiceUtil.requestWebService(returnParamArray(parameter));
	}
	
	/**
	 * 获取团队活动列表
	 * @param uid
	 * @param page
	 */
	public String getTeamActivitiesList(String uid,int page){
		// The same page number goes in both "page" and "curPage", with ten rows per page.
		String[] parameter = new String[]{"act","group_activity",
				"{\"gid\":\"" + uid + "\"," +
				"\"type\":\"1\"," +
				"\"ifcheck\": \"-1\"," +
				"\"page\": \"" + page + "\"," +
				"\"curPage\":\"" + page + "\"," +
				"\"pagesize\": \"10\"," +
				"\"limit\": \"10\"" +
				"}"};
		return webServiceUtil.requestWebService(returnParamArray(parameter));
	}
	
	/**
	 * 获取用户信息
	 * @param uid
	 * @param role
	 */
	public String getUserInfo(String uid,String role){
		// JSONObject.quote adds the surrounding quotes and escapes the value, so a uid of a"b is
		// sent as "a\"b".
		String[] parameter = new String[]{"user","user_query",
				"{\"ifcheck\": \"-1\"," +
				"\"page\": \"1\"," +
				"\"limit\": \"1\"," +
				"\"uid\":" + JSONObject.quote(uid) + "," +
				"\"role\":" + JSONObject.quote(role) +
				"}"};
		return webServiceUtil.requestWebService(returnParamArray(parameter));
	}
	
	public String signUpActByUser(String tid, String uid,String username,String signUpNum,String moblie,String message){
		// Each value is quoted the same way, so signUpNum travels as a string, for example "1".
		String parameter = "{\"tid\":" + JSONObject.quote(tid) + "," +
				"\"uid\":" + JSONObject.quote(uid) + "," +
				"\"username\":" + JSONObject.quote(username) + "," +
				"\"signup\":" + JSONObject.quote(signUpNum) + "," +
				"\"mobile\":" + JSONObject.quote(moblie) + "," +
				"\"message\":" + JSONObject.quote(message) +
				"}";
		String[] params = new String[]{"act","join_act",parameter};
		return webServiceUtil.requestWebService(returnParamArray(params));
	}
	
	public String cancelAct(String tid,String uid){
		// For tid 7 and uid 3 this yields {"tid":"7","uid":"3"}.
		String parameter = "{\"tid\":\"" + tid + "\"," +
				"\"uid\":\"" + uid + "" + 
				"\"" + "}";
		String[] params = new String[]{"act","cancel_act",parameter};
		return webServiceUtil.requestWebService(returnParamArray(params));
	}
		
	/**
	 * 获取参数列表
	 * @param param
	 */
    private JSONArray returnParamArray(String[] param)
	{
		// Index order fixes the names: param[0] goes out as "m", param[1] as "a" and param[2] as
		// "param".
		ArrayList<Parameters> parameters = new ArrayList<Parameters>();
		parameters.add(new Parameters("m",param[0]));
		parameters.add(new Parameters("a",param[1]));
		parameters.add(new Parameters("param",param[2]));
		
		JSONArray array = new JSONArray();
		for(Parameters parameter:parameters)
		{
			JSONObject str = new JSONObject();
			try {
				str.putOpt("name", parameter.name);
				// putOpt omits "value" when the value is null.
				str.putOpt("value", parameter.value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(str);
		}
		return array;
	}
	
	/**
	 * 区域json数据转换
	 * @param json
	 * @throws JSONException
	 */
	public static ArrayList<HashMap<String,String>> jsonToAreaList(String json) throws JSONException{
		ArrayList<HashMap<String,String>> area = new ArrayList<HashMap<String,String>>();
		JSONObject tempObject = new JSONObject(json);
		// Each "content" entry must carry "order" and "name"; a missing key throws JSONException
		// to the caller.
		JSONArray jsonArray = tempObject.getJSONArray("content");
		for (int i = 0; i < jsonArray.length(); i++) 
		{
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order", jsonObject.getString("order"));
			map.put("name", jsonObject.getString("name"));
			area.add(map);
		}
		return area;
	}
	
	/**
	 * 团队json数据转换
	 * @param areaOrder
	 * @param json
	 * @throws JSONException
	 */
	public static ArrayList<HashMap<String,String>> jsonToTeamList(String areaOrder,String json) throws JSONException{
		ArrayList<HashMap<String,String>> area = new ArrayList<HashMap<String,String>>();
		
		JSONObject tempObject = new JSONObject(json);
		// The reply is keyed by the area order itself, and the array under that key holds the
		// area's teams.
		JSONArray jsonArray = tempObject.getJSONArray(areaOrder);
		for (int i = 0; i < jsonArray.length(); i++) 
		{
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			// This is evaluated left to right, so i = 0 gives "1": positions are 1-based strings.
			map.put("team_position", i+1 + "");
			map.put("team_id", jsonObject.getString("uid"));
			map.put("team_name", jsonObject.getString("username"));
			area.add(map);
		}
		return area;
	}
	
	public static ArrayList<Activities> jsonToActivityList(String json){
		// Null in gives null out, and any parse error also gives null rather than a partial list,
		// so callers test for both null and empty.
		if(json == null)
			return null;
		ArrayList<Activities> act = new ArrayList<Activities>();
		try {
			JSONObject tempObject = new JSONObject(json);
			// Unlike the area reply, activity rows sit under "data".
			JSONArray jsonArray = tempObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Activities activities = new Activities(jsonObject);
				act.add(activities);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return act;
	}
	
	private ArrayList<Activities> sortActivities(ArrayList<Activities> data){
		if(data == null)
			return null;
		ArrayList<Activities> zoreData = new ArrayList<Activities>();
		return zoreData;
	}
}
