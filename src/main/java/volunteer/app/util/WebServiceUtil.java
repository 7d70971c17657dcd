/*
 * Calls a SOAP 1.1 web service through ksoap2, with the namespace, method, endpoint and action
 * fixed at construction. The two blocking requestWebService overloads send either one named
 * parameter or a JSON array of name/value pairs. Both return the first property of the response
 * body as text, or null on failure. callWebService runs the single-parameter form in an AsyncTask
 * behind a progress dialog and hands the result to the IPostWebService callback.
 */
package volunteer.app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import volunteer.app.inter.IPostWebService;

/**
 * 访问webservice的简单封装
 * 
 */
public class WebServiceUtil {

	private String nameSpace;
	private String methodName;
	private String URL;
	private String soapAction;

	/**
	 * Receives the result of callWebService on the UI thread; it must be set through
	 * setPostWebService before the task finishes.
	 */
	private IPostWebService postWebService;
	
	public WebServiceUtil(String nameSpace, String methodName, String uRL,
			String soapAction) {
		super();
		this.nameSpace = nameSpace;
		this.methodName = methodName;
		URL = uRL;
		this.soapAction = soapAction;
	}

	public void setPostWebService(IPostWebService postWebService) {
		this.postWebService = postWebService;
	}

	/**
	 * 发送webService简单请求
	 * 
	 * @return
	 */
	public String requestWebService(String paramName, String param) {
		// Blocks while the HTTP call runs, so it must not be called on the main thread; WebTask
		// calls it from doInBackground.
		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		// 用所要用到的方法名称生成一个SoapObject对象，然后填入相应的参数就可以了。
		soapObject.addProperty(paramName, param);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// soapEnvelope的生成
		envelope.bodyOut = soapObject;
		// Switches ksoap2 to the encoding a .NET web service expects.
		envelope.dotNet = true;
		// 如果在用SoapObject生成envelope的时候没有调用setOutputSoapObject方法，那么在这个步骤中一定要执行这句代码。
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);

		String result = null;
		try {
			httpTransportSE.call(soapAction, envelope);
			SoapObject so = (SoapObject) envelope.bodyIn;

			// Only the first response property is returned, as text. Any exception, including a
			// body that is not a SoapObject, is logged and leaves the result null.
			result = so.getProperty(0).toString();
		} catch (Exception e) {
			Log.e("WebServiceUtil", "网络请求异常");
			e.printStackTrace();
		}
		return result;

	}
	
	/**
	 * 发送webService简单请求
	 * 
	 * @return
	 */
	public String requestWebService(JSONArray paramList) {
		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		// 用所要用到的方法名称生成一个SoapObject对象，然后填入相应的参数就可以了。
		for (int i = 0; i < paramList.length(); i++) {
			try {
				JSONObject paramObject = paramList.getJSONObject(i);
				soapObject.addProperty(paramObject.getString("name"), paramObject.getString("value"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// soapEnvelope的生成
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		// 如果在用SoapObject生成envelope的时候没有调用setOutputSoapObject方法，那么在这个步骤中一定要执行这句代码。
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE httpTransportSE = new HttpTransportSE(URL);

		String result = null;
		try {
			httpTransportSE.call(soapAction, envelope);
			
			SoapObject so = (SoapObject) envelope.bodyIn;
			// A null body returns null instead of throwing.
			if (so==null) {
				result = null;
			}else{
				result = so.getProperty(0).toString();
			}
			
		} catch (Exception e) {
			Log.e("WebServiceUtil", "网络请求异常");
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Returns at once; the result arrives later through postWebService. Each call creates a new
	 * task, because an AsyncTask can run only once.
	 */
	public void callWebService(Context context, String paramName, String param) {
		WebTask webTask = new WebTask(context);
		webTask.execute(paramName, param);

	}

	// 异步发送网络请求

	class WebTask extends AsyncTask<String, String, String> {
		ProgressDialog dialog;
		Context mContext;

		public WebTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request starts; the context must be able to host a
			// dialog.
			dialog = ProgressDialog.show(mContext, "", "请等候。。");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the parameter name and params[1] its value, in the order callWebService
			// passes them.
			return requestWebService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			// The dialog closes before the callback, and a failed request passes null on
			// unchanged.
			postWebService.onPostWebService(result);
		}
	}
}
