/*
 * Requests a page of album entries for one aid and decodes the reply into Album beans.
 * getShareList sends aid, page and a fixed page size of 10 as a name/value JSON array built by
 * returnParamArray. getAlbumList parses the "content" array of the reply.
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

import volunteer.app.bean.Album;
import volunteer.app.bean.Parameters;

public class GetShareList4Net extends Base4Net {
	private static final String METHOD_NAME ="AlbumList "; 
	private static final String SOAP_ACTION = "http://tempuri.org/AlbumList ";
	
	public GetShareList4Net(Context context) {
		super(context,METHOD_NAME,SOAP_ACTION);
	}

	public String getShareList(String aid, String page){
		// The array order aid, page, pagesize must match the indexes that returnParamArray reads.
		String[] param = new String[]{ aid, page, "10"};
		return webServiceUtil.requestWebService(returnParamArray(param));
	}
	
	public ArrayList<Album> getAlbumList(String json) {
		
		java.lang.reflect.Type type = new TypeToken<ArrayList<Album>>() {}.getType();
		ArrayList<Album> AlbumList = null;
		try {
			
			// Parsing and decoding sit in one try block, so a reply that is not JSON or has no
			// "content" array returns null. A Gson syntax error is not a JSONException and is not
			// caught here.
			JSONObject result = new JSONObject(json);
			String jsonobj = result.getJSONArray("content").toString();
			Gson gson = new Gson();
			AlbumList = gson.fromJson(jsonobj, type);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return AlbumList;
	
	}
	
	/**
	 * Each positional value becomes an object such as {"name":"page","value":"3"}. A null value is
	 * left out of its object by putOpt.
	 */
	private JSONArray returnParamArray(String[] param) {
		
		List<Parameters> params = new ArrayList<Parameters>();
		params.add(new Parameters("aid", param[0]));
		params.add(new Parameters("page", param[1]));
		params.add(new Parameters("pagesize", param[2]));
		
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
