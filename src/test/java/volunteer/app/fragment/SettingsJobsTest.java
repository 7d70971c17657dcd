/*
 * Robolectric tests that drive the main screen's settings list as vol01, the update check, and the
 * notification the background service posts. Each test needs the test server, so setUp starts it
 * first. The login and poll helpers come from TeamActivitiesJobsTest. settings() signs in and
 * switches to the settings tab. clickRow then clicks a row by its index, 0 to 5, and idles the
 * main looper so the fragment, dialog or started activity it causes can be inspected. Rows are
 * addressed only by index, so reordering the settings list changes which assertion meets which
 * row.
 */
package volunteer.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static volunteer.app.fragment.TeamActivitiesJobsTest.login;
import static volunteer.app.fragment.TeamActivitiesJobsTest.poll;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.app.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import volunteer.app.TestServer;
import volunteer.app.activity.AboutUsActivity;
import volunteer.app.activity.InstructionActivity;
import volunteer.app.activity.LoginActivity;
import volunteer.app.activity.MainActivity;
import volunteer.app.activity.ShareAppActivity;
import volunteer.app.bean.PersonalActivities;
import volunteer.app.service.VolunteerService;
import volunteer.app.util.LoginInfoHelper;

/**
 * The settings rows and exit for vol01 (read only), and the background service's
 * message notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Before
	public void setUp() {
		// Every test reaches the server, either through login or through the service, so the
		// server must be running before any test body runs.
		TestServer.ensureStarted();
	}

	@Test
	public void settingRowsOpenWhatTheyNameAndExitLogsOut() throws Exception {
		MainActivity main = settings();
		clickRow(main, 0);
		ListFragment history = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		assertTrue(history instanceof HistoryFragment);
		assertEquals("历史记录", main.getTitle().toString());
		// History rows load in the background. The loop polls up to 200 times, each a 50 ms sleep
		// plus a looper idle (about 10 s), until at least three rows exist. If they never arrive,
		// the set comparison below is what fails.
		for (int i = 0; i < 200 && history.getListAdapter().getCount() < 3; i++)
			poll();
		HashSet<String> tids = new HashSet<String>();
		for (int i = 0; i < history.getListAdapter().getCount(); i++)
			tids.add(((PersonalActivities) history.getListAdapter().getItem(i)).tid);
		// Comparing as a set ignores row order, and a repeated tid would collapse into one entry.
		assertEquals(new HashSet<String>(Arrays.asList("1", "2", "4")), tids);
		main.onBackPressed();
		// Idling lets the back-stack pop finish, so the settings list is on screen again for the
		// next clickRow.
		shadowOf(Looper.getMainLooper()).idle();

		// The property is set only around this click so the update check sees version code 2 and
		// shows a dialog. Clearing it in finally keeps updateCheckWithNothingNewerSaysSo, which
		// expects no update, from seeing it.
		System.setProperty("umeng.latest.versionCode", "2");
		try {
			clickRow(main, 1);
		} finally {
			System.clearProperty("umeng.latest.versionCode");
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals("最新版本：2", shadowOf(update).getMessage().toString());

		clickRow(main, 2);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareAppActivity.class.getName(), share.getComponent().getClassName());
		// Robolectric only records started activities, so the share screen is built from the
		// recorded intent. On setup it starts a chooser wrapping a SEND intent and finishes
		// itself.
		ShareAppActivity shareApp = Robolectric.buildActivity(ShareAppActivity.class, share).setup().get();
		Intent chooser = shadowOf(shareApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("惠州志愿服务网"));
		assertTrue(shareApp.isFinishing());

		clickRow(main, 3);
		Intent feedback = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		assertEquals("意见反馈", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

		clickRow(main, 4);
		assertEquals(InstructionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		clickRow(main, 5);
		Intent aboutIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), aboutIntent.getComponent().getClassName());
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, aboutIntent).setup().get();
		// Relies on the layout order: the content view's first child holds the name text and then
		// the version text.
		ViewGroup texts = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("惠州志愿服务网", ((TextView) texts.getChildAt(0)).getText().toString());
		assertEquals("版本号：1.0", ((TextView) texts.getChildAt(1)).getText().toString());

		// The sign-up tab is opened as vol01 first, so the team login at the end can show that it
		// gets a fresh tab rather than this one. The test then returns to settings, where the exit
		// button is.
		main.findViewById(R.id.main_footbar_sign_up).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.main_footbar_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.exit_btn).performClick();
		Intent loginIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		assertTrue(main.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		// Exiting clears the stored credentials, so the login screen opens with both fields empty.
		assertEquals("", ((EditText) login.findViewById(R.id.login_username)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.login_passwd)).getText().toString());
		// a team signing in next gets its own tab, not the one vol01 opened
		main = TeamActivitiesJobsTest.login("红马甲志愿服务队", "team201");
		main.findViewById(R.id.main_footbar_sign_up).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TeamActivitiesFragment);
	}

	@Test
	public void updateCheckWithNothingNewerSaysSo() throws Exception {
		MainActivity main = settings();
		clickRow(main, 1);
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog may be null, because no alert dialog need have been created in this test.
		assertTrue(dialog == null || !dialog.isShowing());
	}

	/** The app's start asked for the service; run with vol01's uid stored, it fetches vol01's message and the receiver posts it. */
	@Test
	public void serviceStartedByTheAppPostsTheMessage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(VolunteerService.class.getName(), started.getComponent().getClassName());
		// The login must be stored before startCommand, because the service only finds vol01's
		// message when it runs with this login already saved.
		LoginInfoHelper.saveLoginInfo(app, "vol01", "pass01", LoginInfoHelper.MODE_LOGIN, "1001", "1",
				"460000000001001", "13800001001");
		// The service is created and given one start command (flags 0, startId 1), the same path
		// the system would take for the recorded intent.
		Robolectric.buildService(VolunteerService.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		// The message is fetched off the main thread, so the loop polls up to 200 times until
		// something has been posted.
		for (int i = 0; i < 200 && posted.isEmpty(); i++) {
			poll();
			posted = shadowOf(nm).getAllNotifications();
		}
		// Exactly one notification is expected, so a repeated post would fail here.
		assertEquals(1, posted.size());
		assertEquals("城市环保清洁行动已开始，请按时签到", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Android shows no notification without a small icon
		assertEquals(R.drawable.ic_launcher, posted.get(0).getSmallIcon().getResId());
	}

	/** vol01 signs in and opens the settings tab. */
	private static MainActivity settings() throws Exception {
		MainActivity main = login("vol01", "pass01");
		main.findViewById(R.id.main_footbar_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * getView builds a fresh row for the position. performItemClick passes that position as both
	 * position and id to the list's click listener, and the idle runs whatever the click posted.
	 */
	private static void clickRow(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.set_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
