package volunteer.app.util;

import android.content.Context;
import android.widget.Toast;

public class UIHelper {
	public static void showToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
