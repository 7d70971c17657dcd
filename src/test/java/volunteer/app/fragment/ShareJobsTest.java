/*
 * Robolectric tests of the share tab as vol06. They cover the album wall, the photo gallery, and
 * posting photos through ShareActivity after taking them with the camera or picking them from
 * storage. setUp writes four 640x480 JPEGs into DCIM/Camera and sets a GPS fix at 23.1, 114.4.
 * openShareWall signs in and waits for the wall to fill the main and wall fields, and every lookup
 * helper reads through that wall. The two sharing tests end in pickTwo and shareAndRefresh, which
 * confirm that the posted album returns at the top of the wall with the same photo bytes.
 */
package volunteer.app.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import volunteer.app.AddressGeocoder;
import volunteer.app.TestServer;
import volunteer.app.activity.ImageSelectActivity;
import volunteer.app.activity.LoginActivity;
import volunteer.app.activity.MainActivity;
import volunteer.app.activity.ShareActivity;
import volunteer.app.activity.ShareImageGalleryActivity;
import volunteer.app.bean.Album;
import volunteer.app.net.GetShareList4Net;
import volunteer.app.shareAlbum.activity.ShareAlbumActivity;
import volunteer.app.util.UserInfoHelper;

/**
 * The share wall, its gallery and sharing photos, as vol06 (signed up for
 * activity 1) against the web service replacement. Shares add albums of activity 1 by vol06.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class ShareJobsTest {


	/**
	 * JUnit creates a new instance for each test, so these fields never carry over between tests.
	 * main and wall stay null until openShareWall runs.
	 */
	private Context app;
	private MainActivity main;
	private ListView wall;
	/**
	 * Filled by setUp. Index i is the file IMG_i.jpg, which shareAndRefresh matches against the
	 * album's i-th image.
	 */
	private File[] photos;

	/**
	 * A polling condition for await. Anonymous subclasses may also assign fields as a side effect,
	 * as openShareWall does with wall.
	 */
	private abstract static class Until {
		abstract boolean done();
	}

	/** Runs posted work until the condition holds (AsyncTasks run on background threads). */
	private static void await(Until until) throws InterruptedException {
		// Each of the 500 rounds idles first, so a condition already met by queued work returns
		// without sleeping. With the 20 ms sleep, the wait lasts about 10 s before the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idle();
			if (until.done())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	@Before
	public void setUp() throws Exception {
		TestServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		// External storage is marked mounted because the photos below live there and
		// shareAndRefresh expects the share screen to write into volunteer/temp on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the device's camera folder holds four photos, larger than the screen
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		camera.mkdirs();
		photos = new File[4];
		// The red channel grows with i: 0, 60, 120, 180. Each photo therefore has its own bytes,
		// so the download comparison can tell which photo came back at which index.
		for (int i = 0; i < 4; i++)
			photos[i] = writeJpeg(new File(camera, "IMG_" + i + ".jpg"), Color.rgb(60 * i, 200, 90));
		// a GPS fix and its address, which the Baidu stand-in reads
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The wall later shows this fix as GPS "23.1-114.4" on the newly shared album.
		fix.setLatitude(23.1);
		fix.setLongitude(114.4);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private static File writeJpeg(File f, int color) throws Exception {
		// 640 px wide is wider than the 320 px screen, which lets ShareActivity's sampled preview
		// be told apart from the full image.
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** Logs in as vol06 from the launcher, opens MainActivity's share tab and waits for the wall. */
	private void openShareWall() throws Exception {
		// The test signs in through its own steps instead of TeamActivitiesJobsTest.login, and
		// waits with await.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("vol06");
		((EditText) login.findViewById(R.id.login_passwd)).setText("pass06");
		login.findViewById(R.id.login_btn).performClick();
		await(new Until() {
			boolean done() {
				// peek leaves the recorded intent in place, so getNextStartedActivity can still
				// take it afterwards.
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		main.findViewById(R.id.main_footbar_share).performClick();
		await(new Until() {
			boolean done() {
				// The list is looked up again on every round because it exists only once the share
				// tab's fragment has its view. The wait also requires stored user info, not only
				// rows.
				wall = (ListView) main.findViewById(R.id.share_list);
				return UserInfoHelper.returnInfo(app) != null && wall != null && wall.getAdapter().getCount() > 0;
			}
		});
	}

	private Album album(int position) {
		return (Album) wall.getAdapter().getItem(position);
	}

	/** The wall position of the album whose text is content. */
	private int position(String content) {
		for (int i = 0; i < wall.getAdapter().getCount(); i++)
			if (content.equals(album(i).CONTENT))
				return i;
		throw new AssertionError("no album " + content);
	}

	private View row(String content) {
		// Builds a fresh row for that position from the adapter, not the view currently on screen.
		return wall.getAdapter().getView(position(content), null, wall);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static byte[] download(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the whole response in 4 KB chunks until read returns -1.
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static AlertDialog latestChoiceDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so a loading spinner is filtered out here, as is any
		// dialog that is no longer showing. Both cases return null.
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
	}

	@Test
	public void wallShowsSeededAlbumsWithServerPhotos_thumbnailOpensGalleryAtThatPhoto() throws Exception {
		openShareWall();
		View row = row("西湖边捡垃圾");
		assertEquals("vol06", text(row, R.id.album_author));
		assertEquals("#城市环保清洁行动#西湖边捡垃圾", text(row, R.id.album_content).trim());
		assertEquals("23.08-114.40", text(row, R.id.share_gps));
		assertEquals(View.VISIBLE, row.findViewById(R.id.album_img3).getVisibility());
		// one photo and no GPS: the other thumbnails and the GPS line are hidden
		View single = row("义诊现场人很多");
		assertEquals(View.GONE, single.findViewById(R.id.album_img2).getVisibility());
		assertEquals(View.GONE, single.findViewById(R.id.share_gps_layout).getVisibility());
		Album seeded = album(position("西湖边捡垃圾"));
		// Index 1 is the album's second photo; the server's copy decodes to 48 px wide.
		Bitmap photo = ImageLoader.getInstance().loadImageSync(seeded.getImgListUrl(1));
		assertEquals(48, photo.getWidth());

		row.findViewById(R.id.album_img2).performClick();
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(seeded.getImgsUrlList(), gallery.getStringArrayListExtra("imgs"));
		// Clicking the second thumbnail passes index 1. The gallery then opens on page 1 of the
		// album's three images.
		assertEquals(1, gallery.getIntExtra("ID", -1));
		ShareImageGalleryActivity screen = Robolectric.buildActivity(ShareImageGalleryActivity.class, gallery).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void cameraPhotoOpensShareActivity_shareWithoutActivitySendsNothing() throws Exception {
		openShareWall();
		main.findViewById(R.id.camera_btn).performClick();
		// Item 0 of the camera button's dialog leads to the camera capture.
		// cameraBtnPicksTwoPhotosAndSharesThemToTopOfWall uses item 1 to reach the picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// the camera writes the photo to the file it was given
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Before the result is delivered, the test writes a JPEG to the EXTRA_OUTPUT path, as a
		// camera would.
		writeJpeg(new File(out.getPath()), Color.BLUE);
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		Intent shareIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(out.getPath(), shareIntent.getStringExtra("img_path"));

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
		// the 640px photo is shown sampled to the 320px screen
		assertEquals(320, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_img)).getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, share.findViewById(R.id.share_img2).getVisibility());
		// no fix yet: the location stays empty
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		long t = SystemClock.uptimeMillis();
		// A touch down is dispatched instead of a click because the location field acts on the
		// touch itself.
		share.findViewById(R.id.share_by_location).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(app.getString(R.string.no_gps_tips), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(share.getWindow().getDecorView(), R.id.share_by_location));
		// Counts the albums the server returns for these arguments now, so the final assertion can
		// show that neither share attempt uploaded anything.
		int before = new GetShareList4Net(app).getAlbumList(new GetShareList4Net(app).getShareList("1", "1")).size();
		share.findViewById(R.id.share_btn).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("必须选择相对应的活动", ShadowToast.getTextOfLatestToast());
		// the same without any photo
		ShadowToast.reset();
		// A ShareActivity built with no intent has no photo at all.
		Robolectric.buildActivity(ShareActivity.class).setup().get().findViewById(R.id.share_btn).performClick();
		assertEquals("必须选择相对应的活动", ShadowToast.getTextOfLatestToast());
		// nothing reached the server
		assertEquals(before, new GetShareList4Net(app).getAlbumList(new GetShareList4Net(app).getShareList("1", "1")).size());
	}

	/** Picks photos 0..3 (the fourth is refused), drops photo 2 again and confirms. */
	private ImageSelectActivity pickTwo(Class<? extends ImageSelectActivity> picker, Intent intent) {
		// Clicks 0, 1 and 2 select three photos. Click 3 is refused with the limit toast, and
		// clicking 2 again drops it, leaving photos 0 and 1. Each click lands on a freshly built
		// grid cell, yet it still changes the selection.
		ImageSelectActivity screen = Robolectric.buildActivity(picker, intent).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.image_select_grid);
		for (int i : new int[] { 0, 1, 2, 3, 2 })
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
		assertEquals("你已选择了3张图片，不能再选择了", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.image_select_confirm).performClick();
		assertTrue(screen.isFinishing());
		return screen;
	}

	/** Shares the two picked photos with activity 1, the location and content; checks the wall's top. */
	private void shareAndRefresh(Intent shareIntent, final String content) throws Exception {
		String[] picked = { photos[0].getPath(), photos[1].getPath() };
		// The paths must arrive in pick order, photo 0 then photo 1.
		assertArrayEquals(picked, shareIntent.getStringArrayExtra("img_paths"));
		final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
		assertNotNull(((ImageView) share.findViewById(R.id.share_img2)).getDrawable());
		assertEquals(View.GONE, share.findViewById(R.id.share_img3).getVisibility());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "volunteer/temp").list().length > 0);

		// Focusing the activity field opens the choice dialog. Its items load in the background,
		// so the test waits for a showing, non-progress dialog.
		share.findViewById(R.id.share_by_act).requestFocus();
		await(new Until() {
			boolean done() {
				return latestChoiceDialog() != null;
			}
		});
		assertEquals("城市环保清洁行动", shadowOf(latestChoiceDialog()).getItems()[0].toString());
		shadowOf(latestChoiceDialog()).clickOnItem(0);
		assertEquals("城市环保清洁行动", text(share.getWindow().getDecorView(), R.id.share_by_act));
		long t = SystemClock.uptimeMillis();
		share.findViewById(R.id.share_by_location).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// ADDR is the address the AddressGeocoder shadow supplies for the fix set in setUp.
		assertEquals(AddressGeocoder.ADDR, text(share.getWindow().getDecorView(), R.id.share_by_location));
		((EditText) share.findViewById(R.id.share_content)).setText(content);
		share.findViewById(R.id.share_btn).performClick();
		// The share screen finishes once the upload is done, and only then is the success toast
		// checked.
		await(new Until() {
			boolean done() {
				return share.isFinishing();
			}
		});
		assertEquals("success", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.share_refresh_btn).performClick();
		await(new Until() {
			boolean done() {
				// Each test shares different content, so the wait ends only when this share, not
				// an older album, is at the top.
				return content.equals(album(0).CONTENT);
			}
		});
		Album top = album(0);
		assertEquals("城市环保清洁行动", top.EXT1);
		assertEquals("vol06", top.EXT2);
		assertEquals("23.1-114.4", top.GPS);
		assertEquals(2, top.imgs.size());
		for (int i = 0; i < 2; i++)
			assertArrayEquals(Files.readAllBytes(photos[i].toPath()), download(top.getImgListUrl(i)));
	}

	@Test
	public void cameraBtnPicksTwoPhotosAndSharesThemToTopOfWall() throws Exception {
		openShareWall();
		main.findViewById(R.id.camera_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		ImageSelectActivity picker = pickTwo(ImageSelectActivity.class, pick.intent);
		// The picker's recorded result is handed back to main as onActivityResult would receive
		// it. Main then starts ShareActivity.
		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shareAndRefresh(shadowOf(main).getNextStartedActivity(), "用拍照分享按钮分享两张");
	}

	@Test
	public void shareBtnPicksTwoPhotosAndSharesThemToTopOfWall() throws Exception {
		openShareWall();
		main.findViewById(R.id.share_btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareAlbumActivity.class.getName(), intent.getComponent().getClassName());
		ImageSelectActivity picker = pickTwo(ShareAlbumActivity.class, intent);
		// On this path the picker, not main, starts ShareActivity, so the intent is taken from the
		// picker.
		shareAndRefresh(shadowOf(picker).getNextStartedActivity(), "从相册按钮分享两张");
	}
}
