/*
 * Logs in through LoginActivity, builds MainActivity from the intent it starts, and checks the
 * drawer profile, footer tabs, activity list paging, detail and sign-up pages, phone change and
 * SIM binding against the shared server. Instead of draining an executor, the tests poll: waitFor
 * idles the main looper every 20 ms until an Until condition holds or 15 seconds pass. The fields
 * main and controller hold the current main screen; startMain sets both, while
 * mainScreenWorksAgain and the team test replace only main, so text and shown always read the
 * latest screen. Fragments are found by container id, main_content for tabs and pages and
 * menu_frame for the drawer.
 */
package volunteer.app.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import volunteer.app.TestServer;
import volunteer.app.bean.Activities;
import volunteer.app.bean.PersonalActivities;
import volunteer.app.fragment.ActivitiesDetailFragment;
import volunteer.app.fragment.ActivitiesListFragment;
import volunteer.app.fragment.PersonFragment;
import volunteer.app.fragment.PersonalListFragment;
import volunteer.app.fragment.SettingFragment;
import volunteer.app.fragment.ShareFragment;
import volunteer.app.fragment.SignUpActFragment;
import volunteer.app.fragment.TeamActivitiesFragment;
import volunteer.app.net.GetPersonalActivitiesList4Net;
import volunteer.app.net.Login4Net;
import volunteer.app.util.LoginInfoHelper;

/**
 * After a login against the web service replacement: main screen, activity list and
 * sign-up, profile, change of phone. Writes only touch vol03 (joins activity 2), vol07 (phone) and
 * team 202 (binds its SIM from the profile).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	/**
	 * The main screen that text, shown and list read; tests replace it when they build a new one.
	 */
	private MainActivity main;
	/**
	 * Set only by startMain; recreate goes through it to rebuild the same screen.
	 */
	private ActivityController<MainActivity> controller;

	/**
	 * A condition that waitFor polls after each looper idle; anonymous subclasses read the
	 * enclosing test's fields.
	 */
	private abstract static class Until {
		abstract boolean done();
	}

	@Before
	public void setUp() {
		TestServer.ensureStarted();
	}

	private static void waitFor(Until until) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles before checking, so results posted by background work are applied before the
			// condition looks at the views.
			shadowOf(getMainLooper()).idle();
			if (until.done())
				return;
			// fail throws an AssertionError, which ends the loop and the test.
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	private static void waitForToast(final String text) throws InterruptedException {
		waitFor(new Until() {
			boolean done() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Logs in through LoginActivity's button and starts the screen it hands on to. */
	private static Intent login(String user, String password) throws InterruptedException {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_passwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// LoginActivity finishes itself once it has started the next screen, so isFinishing marks
		// the moment that intent exists.
		waitFor(new Until() {
			boolean done() {
				return login.isFinishing();
			}
		});
		// The intent leads to MainActivity or BindingActivity, depending on whether the account
		// already has a SIM.
		return shadowOf(login).getNextStartedActivity();
	}

	/** Logs in and starts MainActivity; waits until the drawer's profile has loaded. */
	private void startMain(String user, String password) throws InterruptedException {
		Intent next = login(user, password);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// controller is kept so a test can recreate this screen later.
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = controller.get();
		waitFor(new Until() {
			boolean done() {
				// The role field fills in when the profile reply has been shown, so later asserts
				// find the drawer populated.
				return text(R.id.person_role).length() > 0;
			}
		});
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private Fragment shown(int frame) {
		// Returns null when nothing has been added to that container.
		return main.getSupportFragmentManager().findFragmentById(frame);
	}

	private ListView list() throws InterruptedException {
		waitFor(new Until() {
			boolean done() {
				return shown(R.id.main_content) instanceof ActivitiesListFragment
						&& ((ActivitiesListFragment) shown(R.id.main_content)).getListView().getCount() > 1;
			}
		});
		return ((ActivitiesListFragment) shown(R.id.main_content)).getListView();
	}

	/**
	 * Concatenates the tid of every row except the footer; five rows with tids 3, 6, 2, 7 and 1
	 * give "36271".
	 */
	private static String tids(ListView lv) {
		ListAdapter a = lv.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount() - lv.getFooterViewsCount(); i++)
			sb.append(((Activities) a.getItem(i)).tid);
		return sb.toString();
	}

	/** Clicks the list's footer and waits until the next page has come in. */
	private void nextPage(final ListView lv) throws InterruptedException {
		// The footer is the adapter's last position; getView builds it and clicking it asks for
		// the next page. With 6 rows before (five plus the footer), the wait ends once the count
		// goes past 6.
		final int rows = lv.getAdapter().getCount();
		lv.getAdapter().getView(rows - 1, null, lv).performClick();
		waitFor(new Until() {
			boolean done() {
				return lv.getAdapter().getCount() > rows;
			}
		});
	}

	/** Taps the row's activity name, as a user opens the detail page. */
	private void openDetail(ListView lv, String tid) throws InterruptedException {
		// Builds each row's view and clicks its name, not the row, and clicks every row whose tid
		// matches.
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount() - lv.getFooterViewsCount(); i++)
			if (tid.equals(((Activities) a.getItem(i)).tid))
				a.getView(i, null, lv).findViewById(R.id.activity_name).performClick();
		waitFor(new Until() {
			boolean done() {
				return shown(R.id.main_content) instanceof ActivitiesDetailFragment;
			}
		});
	}

	private void clickTab(int id, final Class<?> fragment) throws InterruptedException {
		main.findViewById(id).performClick();
		waitFor(new Until() {
			boolean done() {
				return fragment.isInstance(shown(R.id.main_content));
			}
		});
	}

	/** The main screen that a profile action hands back to shows the list's rows in its own content, and the sign-up tab switches it. */
	private void mainScreenWorksAgain(Activity from, Class<?> signUpTab) throws InterruptedException {
		// The activity a profile screen started when its work was done.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The list must be attached under the new screen's own main_content, not under a screen
		// built earlier.
		assertEquals(main.findViewById(R.id.main_content), list().getRootView().findViewById(R.id.main_content));
		// The sign-up tab shows PersonalListFragment for a volunteer and TeamActivitiesFragment
		// for a team.
		clickTab(R.id.main_footbar_sign_up, signUpTab);
	}

	@Test
	public void mainScreenHasProfileDrawerFooterTabsAndBackAsksToExit() throws Exception {
		startMain("vol01", "pass01");
		// the action bar's home button opens the drawer that holds the profile
		shadowOf(main).clickMenuItem(android.R.id.home);
		// the host draws no frames: run the drawer's scroll steps as frames would
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// 50 steps of 20 ms give the drawer about a second of animation.
		for (int i = 0; i < 50; i++) {
			shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.menu_frame)));
		// The action bar title changes when the drawer is opened.
		assertEquals("个人菜单", main.getSupportActionBar().getTitle());
		assertTrue(shown(R.id.menu_frame) instanceof PersonFragment);
		assertTrue(shown(R.id.main_content) instanceof ActivitiesListFragment);
		// the volunteer's team name comes from a second lookup
		waitFor(new Until() {
			boolean done() {
				return "红马甲志愿服务队".equals(text(R.id.person_team));
			}
		});
		assertEquals("vol01", text(R.id.person_name));
		assertEquals("13800001001", text(R.id.person_tel));
		// A volunteer's profile shows the phone change button and hides the manager section.
		assertEquals(View.VISIBLE, main.findViewById(R.id.modify_tel_btn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mamager_layut).getVisibility());

		clickTab(R.id.main_footbar_sign_up, PersonalListFragment.class);
		clickTab(R.id.main_footbar_share, ShareFragment.class);
		clickTab(R.id.main_footbar_setting, SettingFragment.class);
		clickTab(R.id.main_footbar_activity, ActivitiesListFragment.class);

		// Back does not finish the screen at once; it shows an exit dialog.
		main.onBackPressed();
		shadowOf(getMainLooper()).idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(main.getString(R.string.exit_dialog_title), shadowOf(exit).getTitle().toString());
		// the positive button is "cancel"; the other one ends the process
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(!exit.isShowing() && !main.isFinishing());
	}

	@Test
	public void teamAccountProfileShowsManagerSectionAndTeamTab() throws Exception {
		// A team logs in with its team name as the user name.
		startMain("红马甲志愿服务队", "team201");
		assertEquals("李队长", text(R.id.person_name));
		assertEquals("红马甲志愿服务队", text(R.id.person_team));
		assertEquals(View.VISIBLE, main.findViewById(R.id.mamager_layut).getVisibility());
		// The manager button puts TeamActivitiesFragment into the drawer frame, not into
		// main_content.
		main.findViewById(R.id.person_manager_btn).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(shown(R.id.menu_frame) instanceof TeamActivitiesFragment);
		// For a team account the sign-up tab shows the team's activities.
		clickTab(R.id.main_footbar_sign_up, TeamActivitiesFragment.class);

		// a team the service does not know: the profile reply has no content and the fields stay empty
		LoginInfoHelper.saveLoginInfo(main, "无名队", "", 0, "999999", "2", "460000000000000", "");
		// Built without an intent, so after the save only the stored login info names the account.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for the list shows the screen finished loading before the empty name is checked.
		list();
		assertEquals("", text(R.id.person_name));
	}

	@Test
	public void activityListShowsPagesOfFiveFooterLoadsNextPullReloads() throws Exception {
		startMain("vol01", "pass01");
		final ListView lv = list();
		// Page 1 holds five activities.
		assertEquals("36271", tids(lv));
		nextPage(lv);
		// Page 2 appends 5 and 4 after the first five rows.
		assertEquals("3627154", tids(lv));
		// pulling down loads page 1 afresh
		((ActivitiesListFragment) shown(R.id.main_content)).onRefresh();
		waitFor(new Until() {
			boolean done() {
				// 6 is five rows plus the footer, so page 2's rows are gone after the reload.
				return lv.getAdapter().getCount() == 6;
			}
		});
		assertEquals("36271", tids(lv));

		// re-created, as on rotation: the framework rebuilds the list fragment and the list loads again
		controller.recreate();
		main = controller.get();
		assertEquals("36271", tids(list()));
	}

	@Test
	public void signUpFromDetailPageIsHeldByServer() throws Exception {
		startMain("vol03", "pass03");
		// vol03 opens activity 2, whose sign-up window is open.
		openDetail(list(), "2");
		main.findViewById(R.id.activity_sign_up_btn).performClick();
		waitFor(new Until() {
			boolean done() {
				return shown(R.id.main_content) instanceof SignUpActFragment;
			}
		});
		// The sign-up page fills name and phone from the account.
		assertEquals("李娜", text(R.id.sign_up_activity_username));
		assertEquals("13800001003", text(R.id.sign_up_activity_tel));
		main.findViewById(R.id.sign_up_activity_btn).performClick();
		waitForToast("报名成功，请等待审核");

		// Asks the server directly for page 1 of uid 1003's sign-ups to check the new row was
		// stored.
		GetPersonalActivitiesList4Net net = new GetPersonalActivitiesList4Net(main);
		ArrayList<PersonalActivities> acts = net.getJsontoPersonalActList(net.getPersonalActList(1, "1003"));
		assertEquals("2", acts.get(0).tid);
	}

	@Test
	public void signUpButtonFollowsTheSignupWindow() throws Exception {
		startMain("vol01", "pass01");
		ListView lv = list();
		// Activity 3's sign-up has not opened yet, so the button only toasts and the detail page
		// stays.
		openDetail(lv, "3");
		main.findViewById(R.id.activity_sign_up_btn).performClick();
		waitForToast("亲不要着急，尚未到报名时间");
		assertTrue(shown(R.id.main_content) instanceof ActivitiesDetailFragment);

		// the detail page's back button returns to the list, which keeps its rows
		main.findViewById(R.id.activity_back_list_btn).performClick();
		// list() waits again, since the back button replaces the fragment.
		lv = list();
		nextPage(lv);
		// Activity 4 is on page 2 and its sign-up has already closed.
		openDetail(lv, "4");
		main.findViewById(R.id.activity_sign_up_btn).performClick();
		waitForToast("报名时间已经结束，不能报名");
		assertTrue(shown(R.id.main_content) instanceof ActivitiesDetailFragment);
	}

	@Test
	public void phoneChangeIsStoredOnServerAndInApp() throws Exception {
		startMain("vol07", "pass07");
		waitFor(new Until() {
			boolean done() {
				return "vol07".equals(text(R.id.person_name));
			}
		});
		main.findViewById(R.id.modify_tel_btn).performClick();
		// The phone change button starts ModifyBindingActivty with the current number.
		Intent next = shadowOf(main).getNextStartedActivity();
		final ModifyBindingActivty modify = Robolectric.buildActivity(ModifyBindingActivty.class, next).setup().get();
		EditText oldTel = (EditText) modify.findViewById(R.id.old_tel_num);
		EditText newTel = (EditText) modify.findViewById(R.id.new_tel_num);
		assertEquals("13800001007", oldTel.getText().toString());

		// Entering the number already bound is refused on the phone: the toast is there right
		// after the click, with no wait.
		newTel.setText("13800001007");
		modify.findViewById(R.id.comit_btn).performClick();
		assertEquals("此号码已绑定该用户，请重输", ShadowToast.getTextOfLatestToast());
		assertTrue(!modify.isFinishing());

		// The new SIM id that a successful change stores together with the number.
		shadowOf((TelephonyManager) modify.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460000000009007");
		newTel.setText("13900009007");
		modify.findViewById(R.id.comit_btn).performClick();
		waitForToast("success");
		assertTrue(modify.isFinishing());
		assertEquals("460000000009007", LoginInfoHelper.getSimInfo(modify));
		assertEquals("13900009007", LoginInfoHelper.getTelInfo(modify));
		// Logs in through Login4Net with a JSON body and reads the account record under "success".
		JSONObject server = new JSONObject(new Login4Net(modify).login("{\"username\":\"vol07\",\"password\":\"pass07\"}"))
				.getJSONObject("success");
		assertEquals("13900009007", server.getString("tel"));
		assertEquals("460000000009007", server.getString("sim"));

		// back on a working main screen, the drawer shows the new number
		mainScreenWorksAgain(modify, PersonalListFragment.class);
		waitFor(new Until() {
			boolean done() {
				return "13900009007".equals(text(R.id.person_tel));
			}
		});
	}

	@Test
	public void bindingFromProfileReturnsToWorkingMainScreen() throws Exception {
		// team 202 has no SIM: the login hands on to BindingActivity, whose cancel opens the main screen
		BindingActivity skip = Robolectric.buildActivity(BindingActivity.class, login("蓝天志愿服务队", "team202")).setup().get();
		skip.findViewById(R.id.cancel_binding_btn).performClick();
		mainScreenWorksAgain(skip, TeamActivitiesFragment.class);
		// The profile's bind button starts BindingActivity again, this time to bind.
		main.findViewById(R.id.binding_tel_btn).performClick();
		BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The SIM id the binding sends for team 202.
		shadowOf((TelephonyManager) binding.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460000000000202");
		binding.findViewById(R.id.comit_binding_btn).performClick();
		waitForToast("success");
		mainScreenWorksAgain(binding, TeamActivitiesFragment.class);
	}
}
