/*
 * Shared base for the web-service callers. Each subclass passes its method name and action, and
 * the constructor binds them to one WebServiceUtil with the common namespace and endpoint.
 */
package volunteer.app.net;

import android.content.Context;

import volunteer.app.util.NetStatuHelper;
import volunteer.app.util.UIHelper;
import volunteer.app.util.WebServiceUtil;

public class Base4Net {

	protected WebServiceUtil webServiceUtil;
	protected Context mContext;
	
	protected static final String NAME_SPACE = "http://tempuri.org/";
	/**
	 * Read from the volservice.url system property, with a built-in default when it is not set.
	 */
	protected static final String URL = System.getProperty("volservice.url", "http://203.0.113.10:8085/volservice.asmx");
	protected static String PARAM_NAME = "param";
	
	public Base4Net(Context context , String methodName, String action){
		mContext = context;
		webServiceUtil = new WebServiceUtil(NAME_SPACE,methodName, URL, action);
	}
	
	/**
	 * Shows a toast when offline; callers that check this skip the request and return null.
	 */
	protected boolean checkNet(){
		boolean result = NetStatuHelper.checkNetStatu(mContext);
		if(!result)
			UIHelper.showToast(mContext, "当前网络不给力，请稍后重试");
		return result;
	}
}
