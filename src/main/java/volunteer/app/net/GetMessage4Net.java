/*
 * Fetches a page of messages for a user and converts them with Gson. getList sends the request
 * through getMsgInfos and passes the reply to getMsgList, which maps the "content" array onto
 * MessageInfo objects.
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

import volunteer.app.bean.MessageInfo;
import volunteer.app.bean.Parameters;

public class GetMessage4Net extends Base4Net{


	private static final String METHOD_NAME = "GetMsgInfo ";
	private static final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
	
	public GetMessage4Net(Context context) {
		super(context, METHOD_NAME, SOAP_ACTION);
	}
	
	private String getMsgInfos(String uid ,String curPage,String pageSize,String timePoint){
		// Array order, not method parameter order, decides the names: returnParamArray reads page,
		// pagesize, uid and timeline from indices 0 to 3.
		String[] params = new String[]{curPage,pageSize,uid,timePoint};
		return webServiceUtil.requestWebService(returnParamArray(params));
	}
	
	private ArrayList<MessageInfo> getMsgList(String json){
		 ArrayList<MessageInfo> list = null;
		 // A null or empty reply and a parse failure all give null, so callers must handle null as
		 // well as an empty list.
		 if (json != null && !"".equals(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				Type listType = new TypeToken<ArrayList<MessageInfo>>() {
				}.getType();
				Gson gson = new Gson();
				// Gson parses the "content" array text again, so MessageInfo field names must
				// match its keys.
				String json1 = obj.getJSONArray("content").toString();
				list = gson.fromJson(json1,
						listType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		 return list;
	}
	
	public ArrayList<MessageInfo> getList(String uid,String curPage,String pageSize,String timePoint){
		return getMsgList(getMsgInfos(uid, curPage, pageSize, timePoint));
	}
	
	private JSONArray returnParamArray(String[] param)
	{
		ArrayList<Parameters> parameters = new ArrayList<Parameters>();
		parameters.add(new Parameters("page",param[0]));
		parameters.add(new Parameters("pagesize",param[1]));
		parameters.add(new Parameters("uid",param[2]));
		parameters.add(new Parameters("timeline",param[3]));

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
