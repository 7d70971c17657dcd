/*
 * Fetches the platform help images for Android and returns their "IMG" values as a list of
 * strings.
 */
package volunteer.app.net;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInstructionImg4Net extends Base4Net {

	private static final String METHOD_NAME = "GetPlatformHelp ";
	private static final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;

	public GetInstructionImg4Net(Context context) {
		super(context, METHOD_NAME, SOAP_ACTION);
	}
	
	public ArrayList<String> getImgList()
	{
		ArrayList<String> list = new ArrayList<String>();
		String result = webServiceUtil.requestWebService("type", "android");
		// On a parse error the entries read so far are kept, so the list may be empty or partial
		// but is not null.
		try {
			JSONObject tempObject = new JSONObject(result);
			JSONArray jsonArray = tempObject.getJSONArray("content");
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String img = jsonObject.getString("IMG");
				list.add(img);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
