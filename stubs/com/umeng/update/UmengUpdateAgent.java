package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Stand-in for the Umeng update service: the newest version code comes from the system property
 * umeng.latest.versionCode (absent: nothing newer) and is compared with the app's versionCode.
 * The result goes to the listener on the calling thread.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		forceUpdate(context);
	}

	public static void forceUpdate(Context context) {
		if (listener == null) {
			return;
		}
		Integer latest = Integer.getInteger("umeng.latest.versionCode");
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			current = 0;
		}
		if (latest != null && latest > current) {
			listener.onUpdateReturned(0, new UpdateResponse(String.valueOf(latest)));
		} else {
			listener.onUpdateReturned(1, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("最新版本：" + updateInfo.version)
				.setPositiveButton("确定", null).show();
	}
}
