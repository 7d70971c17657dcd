/*
 * Builds the about screen in code, with no layout file: a vertical LinearLayout holds the app name
 * from resources and a version line. The version is the versionName that the package manager
 * reports for this app's own package.
 */
package volunteer.app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelor.app.R;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutUsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("关于我们");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView appName = new TextView(this);
		appName.setText(getString(R.string.app_name));
		TextView version = new TextView(this);
		// If the package lookup throws NameNotFoundException, the stack trace is printed and the
		// version TextView is still added, only empty.
		try {
			version.setText("版本号：" + getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		layout.addView(appName);
		layout.addView(version);
		setContentView(layout);
	}
}
