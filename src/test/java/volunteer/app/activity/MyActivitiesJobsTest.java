/*
 * Checks the my-activities tab (rows and labels, cancel, the cached first page, the sign dialog)
 * and QR sign-in from a camera preview frame, against the shared server. Login state is written
 * straight into LoginInfoHelper instead of going through the login screen, so each test picks an
 * account and role with no login request. openMine builds MainActivity and opens the tab, row
 * renders a list row through the adapter, and click and scan return the next toast by comparing
 * ShadowToast's count before and after. scan draws a QR code into a white preview frame and hands
 * it to the camera's preview callback, so the app's decoding, location lookup and sign-in request
 * run as for a real scan. setUp fixes a GPS location and a geocoder result, so sign-ins store
 * known gps and addr values.
 */
package volunteer.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dorbelor.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import volunteer.app.AddressGeocoder;
import volunteer.app.TestServer;
import volunteer.app.bean.PersonalActivities;
import volunteer.app.fragment.PersonalListFragment;
import volunteer.app.net.GetPersonalActivitiesList4Net;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.zxing.camera.CameraManager;

/**
 * My activities (list, page-1 cache, cancel, sign-in dialog) and QR sign-in from a
 * camera preview frame, against the web service replacement. Writes touch only vol05, vol08 and
 * vol12 on activity 1; vol11 is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class MyActivitiesJobsTest {



	private Context ctx;

	@Before
	public void setUp() {
		TestServer.ensureStarted();
		ctx = RuntimeEnvironment.getApplication();
		// found is static in the AddressGeocoder shadow; one test sets it false, so each test sets
		// it back here.
		AddressGeocoder.found = true;
		((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled with a last known fix at 23.1, 114.4, which the server stores as
		// "23.1-114.4".
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.1);
		fix.setLongitude(114.4);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** vol05: the seeded rows and labels, cancel pending act 1 ("1") and passed act 2 ("-2"); the next open shows the cached page, whose stale row gives "-1", until item 0 reloads it. */
	@Test
	public void listCancelAndCachedFirstPage() throws Exception {
		// Role "1" is used for volunteer accounts here; team accounts use "2".
		login("vol05", "1005", "1");
		PersonalListFragment mine = openMine(true);
		// vol05 starts with two seeded sign-ups.
		assertEquals(2, mine.getListAdapter().getCount());
		assertRow(row(mine, 0), "敬老院探访", "火热报名中...", "活动报名中", "通过审批");
		assertRow(row(mine, 1), "城市环保清洁行动", "火热进行中...", "已结束", "待审批");

		// Row 1 is still pending, so cancelling succeeds and serverRow confirms the row is gone on
		// the server.
		assertEquals("取消报名成功", click(row(mine, 1), R.id.person_activity_list_cancel_btn));
		assertNull(serverRow("1005", "1"));
		// Row 0 is approved, so the server refuses to cancel it.
		assertEquals("取消失败，只有待审核状态才能取消报名", click(row(mine, 0), R.id.person_activity_list_cancel_btn));

		// No wait: the tab shows the cached page 1, which still holds the cancelled row.
		mine = openMine(false);
		assertEquals(2, mine.getListAdapter().getCount());
		// Cancelling the stale cached row finds nothing on the server.
		assertEquals("查不到相关信息", click(row(mine, 1), R.id.person_activity_list_cancel_btn));
		// Item 0 of the sign dialog reloads the list, which then shows only the one remaining row.
		chooseSignMethod(mine, 0, 0);
		final PersonalListFragment list = mine;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getListAdapter().getCount() == 1;
			}
		});
	}

	/** vol11 has no sign-ups: the empty background shows. */
	@Test
	public void emptyListShowsEmptyBackground() throws Exception {
		login("vol11", "1011", "1");
		// No wait for rows, since vol11 has none.
		final PersonalListFragment mine = openMine(false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mine.getListView().getBackground() != null;
			}
		});
		// The empty list's background is the bg_act_empty drawable.
		assertEquals(R.drawable.bg_act_empty, shadowOf(mine.getListView().getBackground()).getCreatedFromResId());
		assertEquals(0, mine.getListAdapter().getCount());
	}

	/** vol08 scans act 1's code: VolSign with the device location, and after item 0 reloads the list the label is 签离. */
	@Test
	public void qrSignInByPerson() throws Exception {
		login("vol08", "1008", "1");
		final PersonalListFragment mine = openMine(true);
		assertRow(row(mine, 0), "城市环保清洁行动", "火热进行中...", "签到", "通过审批");
		// Item 1 of the sign dialog starts QRScanActivity for this activity.
		chooseSignMethod(mine, 0, 1);
		Intent scanner = shadowOf(mine.getActivity()).getNextStartedActivity();
		assertEquals(QRScanActivity.class.getName(), scanner.getComponent().getClassName());
		PersonalActivities act = (PersonalActivities) mine.getListAdapter().getItem(0);

		// A person's code is "actId,starttime,endtime", built here from the row's own times.
		assertTrue(scan(scanner, "1," + act.starttime + "," + act.endtime).startsWith("签到成功-"));
		JSONObject signUp = serverRow("1008", "1");
		assertEquals("1", signUp.getString("isSign"));
		assertEquals("23.1-114.4", signUp.getString("gps"));
		assertEquals(AddressGeocoder.ADDR, signUp.getString("addr"));

		// After a reload, the signed-in row's button reads 签离.
		chooseSignMethod(mine, 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "签离".equals(((TextView) row(mine, 0).findViewById(R.id.person_activity_list_sign_in_btn)).getText().toString());
			}
		});
	}

	/** Another activity's code, a malformed code, a fix without an address and no fix at all send nothing. */
	@Test
	public void qrCodesThatSendNothing() throws Exception {
		login("vol08", "1008", "1");
		// An intent built by hand, with signStatu "0", is enough to open the scanner without the
		// list.
		Intent scanner = new Intent(ctx, QRScanActivity.class).putExtra("actId", "1").putExtra("signStatu", "0")
				.putExtra("actName", "城市环保清洁行动");
		// A code for activity 2 is refused while the scanner is for activity 1.
		assertEquals("此二维码无效,请扫描对应活动二维码", scan(scanner, "2,0,0"));
		// Two fields are not the three the code needs.
		assertEquals("此二维码无效,内容格式不对", scan(scanner, "1,0"));
		// With the geocoder returning nothing, the scan shows the no-GPS tip and sends nothing.
		AddressGeocoder.found = false;
		scan(scanner, "1,0,0");
		assertTrue(ShadowToast.showedToast(ctx.getString(R.string.no_gps_tips)));
		// No fix at all; this stays in force for the team scan below.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		assertEquals(ctx.getString(R.string.no_gps_tips), scan(scanner, "1,0,0"));
		login("红马甲志愿服务队", "201", "2");
		// With no fix a team scan also gives the no-GPS tip.
		assertEquals(ctx.getString(R.string.no_gps_tips), scan(scanner, "1012,vol12,x"));
	}

	/** Team 201 scans vol12's code "uid,name,x": VolSignByTeam signs vol12 in with the team's name. */
	@Test
	public void qrSignInByTeam() throws Exception {
		login("红马甲志愿服务队", "201", "2");
		// A team's scanner gets no signStatu; the code names the volunteer as "uid,name,x".
		Intent scanner = new Intent(ctx, QRScanActivity.class).putExtra("actId", "1").putExtra("actName", "城市环保清洁行动");
		assertTrue(scan(scanner, "1012,vol12,x").startsWith("签到成功-"));
		JSONObject signUp = serverRow("1012", "1");
		assertEquals("1", signUp.getString("isSign"));
		assertEquals("红马甲志愿服务队", signUp.getString("teamname"));
		assertEquals("23.1-114.4", signUp.getString("gps"));
	}

	private void login(String name, String uid, String role) {
		// A fixed SIM and phone with MODE_LOGIN, so the app treats the account as logged in.
		LoginInfoHelper.saveLoginInfo(ctx, name, "x", LoginInfoHelper.MODE_LOGIN, uid, role, "460000000000000", "138");
	}

	/** Starts the main screen and taps the my-activities tab; waits for rows when asked. */
	private PersonalListFragment openMine(boolean waitForRows) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_footbar_sign_up).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The tab puts PersonalListFragment into main_content.
		final PersonalListFragment mine = (PersonalListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		if (waitForRows)
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return mine.getListAdapter().getCount() > 0;
				}
			});
		return mine;
	}

	private static View row(PersonalListFragment mine, int position) {
		// With no view to reuse, the adapter builds a fresh row from its current data.
		return mine.getListAdapter().getView(position, null, mine.getListView());
	}

	private static void assertRow(View row, String... texts) {
		// The label order texts must follow: name, state, sign button, approval status.
		int[] ids = { R.id.sign_up_activity_name, R.id.sign_up_activity_state, R.id.person_activity_list_sign_in_btn, R.id.statu };
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
	}

	/** Taps the row's sign button and picks the dialog item. */
	private static void chooseSignMethod(PersonalListFragment mine, int position, int item) {
		row(mine, position).findViewById(R.id.person_activity_list_sign_in_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Every sign dialog must offer refresh as item 0; item 1 starts the scanner.
		assertEquals("刷新", dialog.getListView().getAdapter().getItem(0).toString());
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view and returns the next toast. */
	private static String click(View row, int id) throws Exception {
		// Counting toasts instead of comparing text also catches a toast equal to the one before.
		final int before = ShadowToast.shownToastCount();
		row.findViewById(id).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > before;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the scanner, feeds one preview frame holding the QR code and returns the toast it gives. */
	private static String scan(Intent intent, String code) throws Exception {
		ActivityController<QRScanActivity> scanner = Robolectric.buildActivity(QRScanActivity.class, intent).setup();
		// The test calls surfaceCreated itself with the preview view's holder, so the camera is
		// set up before a frame is fed.
		scanner.get().surfaceCreated(((SurfaceView) scanner.get().findViewById(R.id.preview_view)).getHolder());
		// CameraManager's private camera field is read by reflection to reach that camera's
		// shadow.
		Field camera = CameraManager.class.getDeclaredField("camera");
		camera.setAccessible(true);
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
		// One 640 x 480 frame in YUV 4:2:0 takes 640 * 480 * 3 / 2 = 460800 bytes; the first
		// 307200 are the brightness plane.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// All bytes 255, so the brightness plane is white.
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++)
				if (qr.get(x, y))
					frame[(y + 90) * 640 + x + 170] = 0;
		final int before = ShadowToast.shownToastCount();
		// Delivers the frame to the app's preview callback, as the camera would; decoding and the
		// request follow on other threads.
		shadowOf((Camera) camera.get(CameraManager.get())).invokePreviewCallback(frame);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > before;
			}
		});
		// The scanner is torn down before returning, so each scan builds a new one.
		scanner.pause().stop().destroy();
		return ShadowToast.getTextOfLatestToast();
	}

	private JSONObject serverRow(String uid, String tid) throws Exception {
		// Reads page 1 of the user's sign-ups from the server; rows sit in the "content" array,
		// with null when no row has that tid.
		JSONArray rows = new JSONObject(new GetPersonalActivitiesList4Net(ctx).getPersonalActList(1, uid)).getJSONArray("content");
		for (int i = 0; i < rows.length(); i++)
			if (tid.equals(rows.getJSONObject(i).getString("tid")))
				return rows.getJSONObject(i);
		return null;
	}

	/** Runs posted work until the condition holds; background tasks and the decoder run on their own threads. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Checks the condition before each idle and fails after 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
