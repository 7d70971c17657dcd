/*
 * Drives the launcher's screens (login, SIM binding, registration through area and team choice,
 * and instructions) with Robolectric against the service that TestServer starts. Each test builds
 * a screen with start, fills its fields and clicks a view, then calls settle so the AsyncTasks
 * behind the click finish and their results reach the main looper before any assertion. next takes
 * the intent a screen started, checks its target class and hands it to start to open the following
 * screen. Assertions read toasts, dialogs, the values LoginInfoHelper stored and which screen
 * comes next.
 */
package volunteer.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.app.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import volunteer.app.TestServer;
import volunteer.app.util.LoginInfoHelper;

/**
 * From the launcher: log in, bind the SIM, register, instructions. Writes touch only
 * vol02 and new accounts (id cards 44130219950101xxxx).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * Application context, used both for system service shadows and for reading what
	 * LoginInfoHelper saved.
	 */
	private Context app;

	@Before
	public void setUp() {
		// Every test needs the server before its first network call, and ensureStarted does
		// nothing after the first call in this JVM.
		TestServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
	}

	/** Waits until the AsyncTasks started so far have run, then runs what they posted back. */
	private static void settle() throws Exception {
		// AsyncTask's serial executor runs its tasks one at a time in submission order, so this
		// latch opens only after every task queued on it before this one has finished.
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		// Fails the test if the queue has not drained within 20 seconds, instead of hanging.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// onPostExecute and other posted callbacks run on the main looper, which Robolectric only
		// runs when idled, so the screens see the results only after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume, so its views exist and its
		// start-up work has been posted.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent next(Activity from, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// started screen or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent becomes a null class name, so the test fails on the assertion instead of a
		// NullPointerException.
		assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	/** Types the credentials on a new login screen and clicks the view with that id. */
	private LoginActivity login(String name, String password, int button) throws Exception {
		// A new LoginActivity for every call, so each login starts from a freshly created screen.
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_passwd)).setText(password);
		// The clicked view is login_btn or visitor_layout; the tests reach the main screen through
		// either one.
		login.findViewById(button).performClick();
		settle();
		return login;
	}

	@Test
	public void volunteerWithoutSimBindsThisPhone() throws Exception {
		// The subscriber id that the bind must store; it is checked again through getSimInfo after
		// the click.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460009900001002");
		// vol02 has no SIM on the server, so its login hands on to BindingActivity instead of the
		// main screen.
		Intent intent = next(login("vol02", "pass02", R.id.login_btn), BindingActivity.class);
		BindingActivity binding = start(BindingActivity.class, intent);
		// The binding screen shows the account's phone number, which came with the login intent.
		assertEquals("13800001002", ((TextView) binding.findViewById(R.id.per_tel)).getText().toString());
		binding.findViewById(R.id.comit_binding_btn).performClick();
		settle();
		assertEquals("success", ShadowToast.getTextOfLatestToast());
		assertEquals("460009900001002", LoginInfoHelper.getSimInfo(app));
		next(binding, MainActivity.class);
		// the server kept the SIM: the next login goes straight to the main screen
		next(login("vol02", "pass02", R.id.login_btn), MainActivity.class);
		// Reuses the first binding intent: its cancel button goes to the main screen without
		// binding anything.
		BindingActivity skip = start(BindingActivity.class, intent);
		skip.findViewById(R.id.cancel_binding_btn).performClick();
		next(skip, MainActivity.class);
	}

	@Test
	public void volunteerWithSimLogsInAndFailuresToast() throws Exception {
		// Clicking visitor_layout also logs in; the login reply travels to MainActivity as the
		// success_login extra, a JSON text holding the uid.
		Intent main = next(login("vol01", "pass01", R.id.visitor_layout), MainActivity.class);
		assertTrue(main.getStringExtra("success_login").contains("\"uid\":\"1001\""));
		assertEquals("vol01", LoginInfoHelper.getUserNameInfo(app));
		assertEquals("1001", LoginInfoHelper.getUidInfo(app));
		// the password is not kept on the phone
		assertEquals("", LoginInfoHelper.getPassWordInfo(app));

		// A wrong password gives the failure toast and starts no screen.
		LoginActivity wrong = login("vol01", "wrong", R.id.login_btn);
		assertEquals("登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wrong).getNextStartedActivity());

		// Clears dialogs recorded by earlier logins, so the assertNull below sees only what the
		// offline attempt showed.
		ShadowDialog.reset();
		// With no active network, the login stops on the network toast before any dialog or
		// request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginActivity offline = login("vol01", "pass01", R.id.login_btn);
		assertEquals("当前网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	@Test
	public void newVolunteerRegistersThroughAreaAndTeamThenLogsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		// The register button starts RegisterActivity, whose intent is then used to build it.
		login.findViewById(R.id.go_register_btn).performClick();
		RegisterActivity register = start(RegisterActivity.class, next(login, RegisterActivity.class));
		// The district field starts an area lookup; once settle has run it, the screen starts
		// SelectTeamActivity carrying the reply.
		register.findViewById(R.id.textView_district).performClick();
		settle();
		Intent toSelect = next(register, SelectTeamActivity.class);
		SelectTeamActivity select = start(SelectTeamActivity.class, toSelect);
		// A prompt row plus the seeded areas; a reply that does not parse leaves just the prompt,
		// as registerFormErrorsToast checks.
		assertEquals(4, select.getSupportActionBar().getNavigationItemCount());
		// Index 3 is the last area; idling lets the selection listener start the team lookup that
		// settle then waits for.
		select.getSupportActionBar().setSelectedNavigationItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		settle();
		ListView teams = select.getListView();
		// the last area's team is listed last (the spinner may also have reported the prompt row)
		int last = teams.getCount() - 1;
		// Each list row is a Map; its team_id identifies the team chosen.
		assertEquals("204", ((java.util.Map<?, ?>) teams.getItemAtPosition(last)).get("team_id"));
		shadowOf(teams).performItemClick(last);
		// Picking a team sets RESULT_OK; Robolectric does not deliver results by itself, so
		// receiveResult passes the result intent to the register screen under the original request
		// intent.
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		shadowOf(register).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("碧海志愿服务队", ((TextView) register.findViewById(R.id.textView_district)).getText().toString());

		((EditText) register.findViewById(R.id.register_cardnumber)).setText("441302199501010041");
		((EditText) register.findViewById(R.id.register_username)).setText("新队员");
		((EditText) register.findViewById(R.id.register_tel)).setText("13700000041");
		// A full form with a new id card is accepted and shows a dialog holding the new login name
		// and password.
		register.findViewById(R.id.register_submit).performClick();
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button hands on to LoginActivity with both fields already filled.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity filled = start(LoginActivity.class, next(register, LoginActivity.class));
		String name = ((EditText) filled.findViewById(R.id.login_username)).getText().toString();
		String password = ((EditText) filled.findViewById(R.id.login_passwd)).getText().toString();
		// The dialog text must contain the very values the login screen was filled with.
		assertTrue(shadowOf(dialog).getMessage().toString().contains(name));
		assertTrue(shadowOf(dialog).getMessage().toString().contains(password));
		filled.findViewById(R.id.login_btn).performClick();
		settle();
		// The new account has no SIM yet, so its first login goes to BindingActivity.
		next(filled, BindingActivity.class);
	}

	@Test
	public void registerFormErrorsToast() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, null);
		((EditText) register.findViewById(R.id.register_cardnumber)).setText("441302199501010042");
		((EditText) register.findViewById(R.id.register_tel)).setText("13700000042");
		// The user name is left empty, so submitting gives the empty-field toast and no dialog.
		register.findViewById(R.id.register_submit).performClick();
		settle();
		assertEquals("请按要求填写表格，字段不可为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		((EditText) register.findViewById(R.id.register_cardnumber)).setText("441302199001011001");
		((EditText) register.findViewById(R.id.register_username)).setText("重复者");
		// This id card is already in the seeded data, so the server refuses the registration.
		register.findViewById(R.id.register_submit).performClick();
		settle();
		assertEquals("该身份证号已经被注册", ShadowToast.getTextOfLatestToast());

		// an area reply that does not parse leaves only the prompt row
		SelectTeamActivity select = start(SelectTeamActivity.class,
				new Intent(app, SelectTeamActivity.class).putExtra("area_list", "{\"error\":\"x\"}"));
		// Only the prompt row is left when area_list does not parse.
		assertEquals(1, select.getSupportActionBar().getNavigationItemCount());
	}

	@Test
	public void instructionsShowHelpImagesAndLoginStillWorks() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.inst_btn).performClick();
		InstructionActivity inst = start(InstructionActivity.class, next(login, InstructionActivity.class));
		settle();
		// The content view's first child holds a container whose children are the three help
		// images.
		ViewGroup images = (ViewGroup) ((ViewGroup) inst.findViewById(android.R.id.content)).getChildAt(0);
		images = (ViewGroup) images.getChildAt(0);
		assertEquals(3, images.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView image = (ImageView) images.getChildAt(i);
			// Images load on the image loader's own threads; this polls up to 200 times 50 ms,
			// about 10 seconds, idling the looper so display callbacks run, until the rounded
			// displayer has set the drawable.
			for (int n = 0; n < 200 && !(image.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable); n++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(image.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		}
		// After the instructions screen, a normal login still reaches the main screen.
		next(login("vol01", "pass01", R.id.login_btn), MainActivity.class);
	}
}
