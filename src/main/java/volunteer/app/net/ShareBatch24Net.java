/*
 * Uploads up to three images as separate fields, together with album details, address and GPS
 * text. shareToNet reads each comma-separated path into one of three fixed slots, Base64-encoding
 * it with getImageDate. returnParamArray then sends eleven name/value objects through the
 * inherited webServiceUtil. A read failure stops the upload and returns "" without a toast.
 */
package volunteer.app.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

import volunteer.app.bean.Parameters;

public class ShareBatch24Net extends Base4Net {


	private static final String METHOD_NAME = "UploadAlbumBatch2"; 
	private static final String SOAP_ACTION = "http://tempuri.org/UploadAlbumBatch2";
	
	public ShareBatch24Net(Context context) {
		super(context,METHOD_NAME,SOAP_ACTION);
	}

	public String shareToNet(String aid, String aname, String uid, String uname, String img, String imgtype, String content, String adr, String gps){
		
		// Three slots start empty, so with fewer paths the remaining img2/img3 fields are sent as
		// "". Two paths fill img1 and img2 and leave img3 "".
		String[] bImg = {"", "", ""};

		String[] imgPaths = img.split(",");
		  try {
			  for (int i = 0; i < imgPaths.length; i++ ) {
				  // A fourth path gives an index past the array end. That exception is caught
				  // below like a read error, so "" is returned.
				  bImg[i] = getImageDate(imgPaths[i]);
			  }
		  } catch (Exception e1) {
				e1.printStackTrace();
				return "";
		}
		
		// Slots 4 to 6 hold the three images. The eleven positions must match the indexes 0 to 10
		// in returnParamArray.
		String[] param = new String[]{ aid, aname,  uid,  uname,  bImg[0], bImg[1], bImg[2],  imgtype,  content ,  adr, gps};  
		return webServiceUtil.requestWebService(returnParamArray(param));
	}
	/**
	 * Loads the whole file through a 10 KB buffer, closes the stream in finally and returns the
	 * file's bytes as Base64 text.
	 */
	private String getImageDate(String path) throws IOException {
		
		FileInputStream fis = new FileInputStream(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		byte[] buffer = new byte[1024 * 10];
		int len = 0;
		try {
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} finally {
			fis.close();
		}
		
		String uploadBuffer = new String(Base64.encode(baos.toByteArray()));
		
		return uploadBuffer;
		
	}
	
	/**
	 * Builds [{"name":"aid","value":...},...,{"name":"gps","value":...}] in array order. putOpt
	 * leaves "value" out for a null argument.
	 */
	private JSONArray returnParamArray(String[] param) {
		
		List<Parameters> params = new ArrayList<Parameters>();
		params.add(new Parameters("aid", param[0]));
		params.add(new Parameters("aname", param[1]));
		params.add(new Parameters("uid", param[2]));
		params.add(new Parameters("uname", param[3]));
		params.add(new Parameters("img1", param[4]));
		params.add(new Parameters("img2", param[5]));
		params.add(new Parameters("img3", param[6]));
		params.add(new Parameters("imgtype", param[7]));
		params.add(new Parameters("content", param[8]));
		params.add(new Parameters("adr", param[9]));
		params.add(new Parameters("gps", param[10]));
		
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
