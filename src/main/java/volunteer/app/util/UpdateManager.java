/*
 * Wraps the Umeng update agent. Both checks register the same listener and then ask Umeng for
 * update info: checkUpdate through forceUpdate, the service check through update. The listener
 * shows Umeng's update dialog only for status 0, and only when the stored context is an Activity,
 * so a check started from a service context shows no dialog.
 */
package volunteer.app.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 检查更新，交给友盟更新服务
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 手动检查更新
	 */
	public void checkUpdate() {
		UmengUpdateAgent.setUpdateListener(updateListener);
		UmengUpdateAgent.forceUpdate(mContext);
	}

	/**
	 * 后台服务检查更新，只有界面时才弹出更新对话框
	 */
	public void checkUpdateByService() {
		UmengUpdateAgent.setUpdateListener(updateListener);
		UmengUpdateAgent.update(mContext);
	}

	private UmengUpdateListener updateListener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int status, UpdateResponse updateInfo) {
			if (status == 0 && mContext instanceof Activity) {
				UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
			}
		}
	};
}
