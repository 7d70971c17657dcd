/*
 * Has no screen of its own. onCreate builds an ACTION_SEND plain-text intent with the app name as
 * subject and a short invitation as text, then opens the system chooser. It finishes at once, so
 * this activity is not left behind the chooser.
 */
package volunteer.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbelor.app.R;

/**
 * 分享应用：通过系统的分享选择器发送应用名称和介绍，然后关闭
 */
public class ShareAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appName = getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, "我在用" + appName + "，报名志愿活动、扫码签到、分享活动照片都很方便，快来一起参加吧！");
		startActivity(Intent.createChooser(intent, "分享到"));
		finish();
	}
}
