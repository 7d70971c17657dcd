/*
 * One Robolectric test checks the startup path. It asserts that the runtime's Application is
 * VolunteerApplication and that its onCreate has created the location client. It then checks that
 * the launcher intent for this package resolves first to LoginActivity. Last, it checks that a
 * fully set-up LoginActivity has the username and password fields and the login and go-register
 * buttons.
 */
package volunteer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;


import com.dorbelor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import volunteer.app.activity.LoginActivity;
import volunteer.app.application.VolunteerApplication;

/** The app starts as the manifest says: its launcher inside its Application class. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherStartsLoginScreenInsideVolunteerApplication() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof VolunteerApplication);
		assertNotNull(VolunteerApplication.getInstance().mClient);

		// setPackage limits the query to this app's own activities, so launchers.get(0) is this
		// app's launcher and not another installed app's.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(LoginActivity.class.getName(), launchers.get(0).activityInfo.name);

		// setup() drives the activity through create, start, resume and visible, so its layout is
		// inflated before the views are looked up.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull((EditText) login.findViewById(R.id.login_username));
		assertNotNull((EditText) login.findViewById(R.id.login_passwd));
		assertNotNull((Button) login.findViewById(R.id.login_btn));
		assertNotNull((Button) login.findViewById(R.id.go_register_btn));
	}
}
