/*
 * Maps error codes, given as strings from "-1" to "-9", to Chinese messages describing why a
 * registration was rejected.
 */
package volunteer.app.util;

import java.util.HashMap;

public class ErrorCodeHelper {
	private static HashMap<String, String> ErrorCodeMap = new HashMap<String, String>();
	static{
		ErrorCodeMap.put("-1", "用户名不合法");
		ErrorCodeMap.put("-2", "包含不允许注册的词语");
		ErrorCodeMap.put("-3", "用户名已经存在");
		ErrorCodeMap.put("-4", "Email 格式有误");
		ErrorCodeMap.put("-5", "Email 不允许注册");
		ErrorCodeMap.put("-6", "该 Email 已经被注册");
		
		ErrorCodeMap.put("-7", "身份证号格式有误");
		ErrorCodeMap.put("-8", "该身份证号已经被注册");
		
		ErrorCodeMap.put("-9", "必填项没有填");
	}
	
	public static String getErrorContent(String errorCode){
		// Any code outside the table, including null, returns null.
		return ErrorCodeMap.get(errorCode);
	}
}
