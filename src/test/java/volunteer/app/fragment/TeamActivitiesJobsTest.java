/*
 * Robolectric tests of team 201's activities tab. The team lists its activities, starts one,
 * refreshes the list, and reopens the cached list from the profile's manager button. setUp sets a
 * GPS fix at 23.08, 114.4, which the start request needs; refusedStartRestoresStartLabel removes
 * it for one step and then calls setUp again to restore it. The static login and poll helpers are
 * shared with SettingsJobsTest. poll sleeps and then runs the main looper's queued work, and every
 * wait loop here caps at 200 polls, about 10 s.
 */
package volunteer.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.dorbelor.app.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import volunteer.app.AddressGeocoder;
import volunteer.app.TestServer;
import volunteer.app.activity.LoginActivity;
import volunteer.app.activity.MainActivity;
import volunteer.app.bean.Activities;

/**
 * Team 201 lists its activities from the footer tab, starts running activity 1 and opens
 * the cached list again from the profile's manager button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class TeamActivitiesJobsTest {

	@Before
	public void setUp() {
		TestServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.08);
		fix.setLongitude(114.4);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}


	@Test
	public void tabListsTeamActivitiesStartsOneAndManagerButtonShowsCache() throws Exception {
		MainActivity main = login("红马甲志愿服务队", "team201");
		main.findViewById(R.id.main_footbar_sign_up).performClick();
		ListFragment tab = loaded(main, R.id.main_content);
		ListAdapter rows = tab.getListAdapter();
		// All four rows belong to author 201, so the tab lists only the team's own activities.
		assertEquals(4, rows.getCount());
		for (int i = 0; i < rows.getCount(); i++)
			assertEquals("201", ((Activities) rows.getItem(i)).authorid);
		// Activity 4 has ended, so its button shows the ended label and is disabled.
		Button ended = startBtn(tab, "4");
		assertEquals("活动已结束", ended.getText().toString());
		assertFalse(ended.isEnabled());

		Button start = startBtn(tab, "1");
		assertEquals("开启活动", start.getText().toString());
		assertTrue(start.isEnabled());
		start.performClick();
		// The start request runs off the main thread, so the loop polls until the success toast
		// appears.
		for (int i = 0; i < 200 && !"success".equals(ShadowToast.getTextOfLatestToast()); i++)
			poll();
		assertEquals("活动已开启", start.getText().toString());
		assertFalse(start.isEnabled());

		// pull down: the reloaded list carries the location the server stored
		((TeamActivitiesFragment) tab).onRefresh();
		// The loop waits until the reloaded row carries a location. The server returns the fix set
		// in setUp longitude first, 114.4 then 23.08.
		for (int i = 0; i < 200 && "".equals(act(tab, "1").agps); i++)
			poll();
		assertEquals("114.4-23.08", act(tab, "1").agps);
		assertEquals("活动已开启", startBtn(tab, "1").getText().toString());
		assertFalse(startBtn(tab, "1").isEnabled());

		// the profile's manager button opens the list again from the cached page, without a request
		View manager = main.findViewById(R.id.mamager_layut);
		// The manager section appears only after the profile has loaded, so the test waits for it
		// before clicking.
		for (int i = 0; i < 200 && manager.getVisibility() != View.VISIBLE; i++)
			poll();
		main.findViewById(R.id.person_manager_btn).performClick();
		// opened on the UI thread with no queued work run, so no reply can have arrived yet
		main.getSupportFragmentManager().executePendingTransactions();
		// The cached list opens in menu_frame, not in main_content where the tab is.
		ListFragment cached = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		assertTrue(cached instanceof TeamActivitiesFragment);
		assertEquals(4, cached.getListAdapter().getCount());
		assertEquals("活动已开启", startBtn(cached, "1").getText().toString());
	}

	/** Without a fix nothing is sent; activity 3 has not begun: the server refuses to start it and the button gets its label back. */
	@Test
	public void refusedStartRestoresStartLabel() throws Exception {
		MainActivity main = login("红马甲志愿服务队", "team201");
		main.findViewById(R.id.main_footbar_sign_up).performClick();
		ListFragment tab = loaded(main, R.id.main_content);
		Button start = startBtn(tab, "3");
		assertTrue(start.isEnabled());
		// no fix yet: nothing is sent
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		start.performClick();
		assertEquals(main.getString(R.string.no_gps_tips), ShadowToast.getTextOfLatestToast());
		assertEquals("开启活动", start.getText().toString());
		// Restores the fix, so the next click actually sends the request.
		setUp();
		start.performClick();
		// The label switches to the in-progress text at once, before any reply arrives.
		assertEquals("正在开启活动...", start.getText().toString());
		// The server refuses because activity 3 has not begun. The loop waits for that refusal
		// toast, after which the label and enabled state are back.
		for (int i = 0; i < 200 && !"活动尚未开始".equals(ShadowToast.getTextOfLatestToast()); i++)
			poll();
		assertEquals("开启活动", start.getText().toString());
		assertTrue(start.isEnabled());
	}

	/** Signs in through the login screen and opens the main screen it starts. */
	static MainActivity login(String name, String password) throws Exception {
		// Signs in by typing into the fields and clicking, then polls until the login screen has
		// started its next activity, and builds MainActivity from that intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_passwd)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			poll();
			next = shadowOf(login).getNextStartedActivity();
		}
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	private static ListFragment loaded(MainActivity main, int frame) throws Exception {
		ListFragment f = null;
		// The wait ends only once the fragment exists and its adapter has at least one row.
		for (int i = 0; i < 200 && (f == null || f.getListAdapter() == null || f.getListAdapter().getCount() == 0); i++) {
			poll();
			f = (ListFragment) main.getSupportFragmentManager().findFragmentById(frame);
		}
		return f;
	}

	/**
	 * Linear search by tid. An unknown tid throws AssertionError naming it.
	 */
	private static int row(ListFragment f, String tid) {
		for (int i = 0; i < f.getListAdapter().getCount(); i++)
			if (tid.equals(((Activities) f.getListAdapter().getItem(i)).tid))
				return i;
		throw new AssertionError("no row for activity " + tid);
	}

	private static Activities act(ListFragment f, String tid) {
		return (Activities) f.getListAdapter().getItem(row(f, tid));
	}

	/** The start button of the row of activity tid, as the list binds it. */
	private static Button startBtn(ListFragment f, String tid) {
		// A fresh row is built with no convertView, so the button reflects what the adapter binds
		// for the item's current state.
		return (Button) f.getListAdapter().getView(row(f, tid), null, f.getListView())
				.findViewById(R.id.person_activity_list_cancel_btn);
	}

	static void poll() throws InterruptedException {
		// The sleep gives background threads time to finish before idle runs the results they
		// posted to the main looper.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
