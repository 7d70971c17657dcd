/*
 * Uploads one or more images with album details. shareToNet reads every file path in the
 * comma-separated img argument, Base64-encodes each file through getImageDate and joins the
 * results with commas. The joined text is sent with the other fields as a name/value JSON array
 * built by returnParamArray. If any file cannot be read, nothing is sent: a toast is shown and ""
 * is returned.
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
import volunteer.app.util.UIHelper;

public class Share4Net extends Base4Net {
	
	private static final String METHOD_NAME = "UploadAlbum"; 
	private static final String SOAP_ACTION = "http://tempuri.org/UploadAlbum";
	
	public Share4Net(Context context) {
		super(context,METHOD_NAME,SOAP_ACTION);
	}

	/**
	 * Returns "" when a file read fails, otherwise the web service result.
	 */
	public String shareToNet(String aid, String aname, String uid, String uname, String img, String imgtype, String content){
		

	    String imgs = "";
		// "".split(",") gives one empty path, and FileInputStream("") throws, so an empty img ends
		// in the failure branch.
		String[] bImg = img.split(",");
		  try {
			  for (int i = 0; i < bImg.length; i++ ) {
				  // Each image is added with a leading comma. For paths "a.jpg,b.jpg" imgs becomes
				  // ",A,B", where A and B are the encoded files.
				  imgs = imgs + "," + getImageDate(bImg[i]);
			  }
		  } catch (Exception e1) {
				e1.printStackTrace();
				UIHelper.showToast(mContext, "读取图片失败");
				return "";
		}
		  // Removes only the first comma, turning ",A,B" into "A,B". A literal comma means the
		  // same as a regex here.
		  imgs = imgs.replaceFirst(",", "");
		String[] param = new String[]{ aid, aname,  uid,  uname,  imgs,  imgtype,  content};  
		return webServiceUtil.requestWebService(returnParamArray(param));
	}
	/**
	 * Reads the whole file into memory in 10 KB chunks and returns its Base64 text. Memory use
	 * grows with the file size.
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
			// The stream is closed in finally, so it is released even when a read throws.
			fis.close();
		}
		
		String uploadBuffer = new String(Base64.encode(baos.toByteArray()));
		
		return uploadBuffer;
		
	}
	
	/**
	 * Index order aid, aname, uid, uname, img, imgtype, content must match the array built in
	 * shareToNet.
	 */
	private JSONArray returnParamArray(String[] param) {
		
		List<Parameters> params = new ArrayList<Parameters>();
		params.add(new Parameters("aid", param[0]));
		params.add(new Parameters("aname", param[1]));
		params.add(new Parameters("uid", param[2]));
		params.add(new Parameters("uname", param[3]));
		params.add(new Parameters("img", param[4]));
		params.add(new Parameters("imgtype", param[5]));
		params.add(new Parameters("content", param[6]));
		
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
