/*
 * Scans a QR code with the camera to sign a volunteer in to an activity. Starting the camera
 * depends on the preview surface: onResume opens it directly if the surface already exists,
 * otherwise surfaceCreated does, and onPause closes it and stops the decode handler. A decoded
 * text of three comma-separated fields is routed by the stored role. Role "1" signs the current
 * user in when the first field matches the activity id from the launching intent, and role "2"
 * signs in the member named in the code on behalf of the team. Both paths attach the last known
 * location, send the request from a background task and show the reply as a toast.
 */
package volunteer.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.zxing.BarcodeFormat;
import com.dorbelor.app.R;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import volunteer.app.application.VolunteerApplication;
import volunteer.app.net.SignUp4Net;
import volunteer.app.net.SignUpByTeam4Net;
import volunteer.app.util.DateUtil;
import volunteer.app.util.LoginInfoHelper;
import volunteer.app.util.UIHelper;
import volunteer.app.zxing.camera.CameraManager;
import volunteer.app.zxing.decoding.CaptureActivityHandler;
import volunteer.app.zxing.decoding.InactivityTimer;
import volunteer.app.zxing.view.ViewfinderView;

public class QRScanActivity extends ActionBarActivity implements
		SurfaceHolder.Callback {

	/**
	 * Created only once the camera driver opens and reset to null in onPause, so getHandler
	 * returns null while no preview is running.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to decide between
	 * opening the camera now or waiting for the surface callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * MediaPlayer.setVolume factor in the 0.0 to 1.0 range, applied to both channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	private Button cancelBtn;
	private LocationClient mClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		this.setContentView(R.layout.activity_capture);

		// CameraManager is set up here with the application before any CameraManager.get() call in
		// initCamera or onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		cancelBtn = (Button) this.findViewById(R.id.btn_cancel_scan);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QRScanActivity.this.onBackPressed();

			}
		});

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		// 获取定位客户端
		mClient = ((VolunteerApplication) getApplication()).mClient;

	}

	@SuppressLint("NewApi")
	private void initActionBar() {

		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setBackgroundDrawable(
				this.getResources().getDrawable(R.drawable.widget_bar_bg_p));
		this.setTitle("志愿者签到");
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			// Push-buffer type is the surface setting camera previews required on older Android
			// versions; newer versions ignore it.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// These are reset to null on every resume, so CaptureActivityHandler always receives
		// nulls, even when initCamera runs above before these assignments.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The beep is turned off in silent or vibrate ringer modes, but vibration still happens
		// because vibrate is set to true regardless of the mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		// Releases the camera on each pause, whether or not a handler existed; onResume reopens it
		// through initCamera or surfaceCreated.
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Timer and player are released only here and not in onPause, because initBeepSound reuses
		// an existing player on later resumes.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		// Any menu item, including the home arrow, goes back; returning false leaves the event
		// open to other handlers.
		return false;
	}

	/**
	 * Called with each decode result; the beep and vibration come before validation, so invalid
	 * codes also give feedback.
	 */
	public void handleDecode(com.google.zxing.Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		if (obj != null && !"".equals(obj.getText())) {

			// Example: "17,x,y" gives three fields and continues, while "17,x" or "17,x,y,z" gets
			// the format toast; String.split drops trailing empty fields, so "17,x," counts as
			// two.
			String[] results = obj.getText().split(",");
			if (results != null && results.length == 3) {
				String role = LoginInfoHelper.getRoleInfo(this);

				// Roles other than "1" and "2" end here with no message.
				if (role.equals("1")) {
					signUpByPerson(results);

				} else if (role.equals("2")) {

					signUpByTeam(results);
				}

			} else {
				UIHelper.showToast(this, "此二维码无效,内容格式不对");
			}

		} else {
			UIHelper.showToast(this, "此二维码无效");
		}

	}

	/**
	 * The signStatu extra selects the field to check: "0" uses the second field, "1" the third,
	 * and any other status is invalid.
	 */
	private boolean isValidTime(String[] results) {
		String statu = getIntent().getExtras().getString("signStatu");
		if ("0".equals(statu)) {
			return isValidDifferTime(results[1]);
		} else if ("1".equals(statu)) {
			return isValidDifferTime(results[2]);
		}
		return false;
	}

	private boolean isValidDifferTime(String string) {
		Date date = DateUtil.strToDate(string);
		boolean isValid = false;
		if (date != null) {
			Date now = new Date();
			// Valid when at most 30 minutes (30*60*1000 = 1,800,000 ms) have passed since the
			// parsed time; a future time gives a negative difference and also counts as valid, and
			// an unparsable string as invalid.
			isValid = (now.getTime() - date.getTime()) <= (30 * 60 * 1000);
		}
		return isValid;
	}

	private boolean isValidDifferTime(String starTime, String endTime) {

		Date sDate = DateUtil.strToDate(DateUtil
				.getDateString(new Long(starTime + "000")));
		Date eDate = DateUtil
				.strToDate(DateUtil.getDateString(new Long(endTime + "000")));
		Date now = new Date();

		if (now.getTime() < sDate.getTime()) {// 未签到，活动还没开始,返回标为invalid
			return false;
		}

		// Between start and end the start time is checked, and after the end the end time, each
		// with the 30-minute window of the one-argument overload.
		if (now.getTime() < eDate.getTime()) {// 达到签到开始时间则以继续判断是否已经开始30分钟内
			return isValidDifferTime(starTime);
		} else {
			return isValidDifferTime(endTime);
		}
	}

	/**
	 * Signs in for the activity named in the intent extras, using the last known location; without
	 * a location it only shows the GPS tip.
	 */
	private void signUp() {
		Bundle bundle = this.getIntent().getExtras();
		BDLocation location = mClient.getLastKnownLocation();
		if (location == null) {
			UIHelper.showToast(this, getString(R.string.no_gps_tips));
			return;
		}
		SignUpTask task = new SignUpTask(this);
		task.execute(bundle.getString("signStatu"), bundle.getString("actId"),
				bundle.getString("actName"), "457", "apple",
				location.getLatitude() + "-" + location.getLongitude(),
				location.getAddrStr());
	}

	/**
	 * 初始化二维码扫描对象
	 * 
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If opening the camera throws, no handler is created, and the preview stays idle until
		// the next onResume or surfaceCreated.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// One handler per open camera; onPause sets it to null, so the next initCamera builds a
		// new one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps the camera from being opened a second time while a surface is already
		// recorded.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera itself is closed in onPause.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null before initCamera succeeds and after onPause.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * 设置播放器
	 */
	private void initBeepSound() {
		// The player is built once and only when beeping is allowed on that resume; if the first
		// resume was silent, a later resume in normal ringer mode creates it then.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a load failure the player is dropped, and playBeepSoundAndVibrate then skips
				// the sound but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * 播放音乐完毕后回调
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each beep, so the same prepared player can be started again on the
			// next decode.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * 个人签到
	 */
	public void signUpByPerson(String[] results) {

		// Personal sign-in accepts only a code whose first field equals the actId extra; the other
		// two fields are not used on this path.
		if (results[0].equals(getIntent().getExtras().getString("actId"))) {
			SignUpTask task = new SignUpTask(this);
			String statu = getIntent().getExtras().getString("signStatu");
			String actName = getIntent().getExtras().getString("actName");
			String actId = getIntent().getExtras().getString("actId");
			String uid = LoginInfoHelper.getUidInfo(this);
			String username = LoginInfoHelper.getUserNameInfo(this);
			BDLocation location = mClient.getLastKnownLocation();
			if (location == null) {
				UIHelper.showToast(this, getString(R.string.no_gps_tips));
				return;
			}
			// Location is sent as "latitude-longitude", e.g. 23.1 and 114.4 give "23.1-114.4".
			String gps = location.getLatitude() + "-" + location.getLongitude();
			String addr = location.getAddrStr();

			// The order must match SignUpTask.doInBackground, which passes params[0] to params[6]
			// to signUp4Net unchanged.
			task.execute(statu, actId, actName, uid, username, gps, addr);
		} else {
			UIHelper.showToast(this, "此二维码无效,请扫描对应活动二维码");
		}
	}

	/**
	 * 团队签到
	 */
	public void signUpByTeam(String[] results) {
		String actId = getIntent().getExtras().getString("actId");
		String actName = getIntent().getExtras().getString("actName");
		// In team mode the code names the member: the first field is sent as uid and the second as
		// username, the third is ignored, and the scanning user's own name is sent last.
		String uid = results[0];
		String username = results[1];
		BDLocation location = mClient.getLastKnownLocation();
		if (location == null) {
			UIHelper.showToast(this, getString(R.string.no_gps_tips));
			return;
		}
		String gps = location.getLatitude() + "-" + location.getLongitude();
		String addr = location.getAddrStr();
		SignUpTeamTask task = new SignUpTeamTask(this);
		task.execute(actId, actName, uid, username, gps, addr,
				LoginInfoHelper.getUserNameInfo(this));
	}

	/**
	 * Shows a blocking progress dialog from onPreExecute until onPostExecute, while doInBackground
	 * makes the network call.
	 */
	private class SignUpTask extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		Context mContext;
		SignUp4Net sigup;

		public SignUpTask(Context context) {
			mContext = context;
			sigup = new SignUp4Net(mContext);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "请稍等...");
		}

		@Override
		protected String doInBackground(String... params) {

			return sigup.signUp4Net(params[0], params[1], params[2], params[3],
					params[4], params[5], params[6]);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();

			// null: not sent (SignUp4Net has shown why) or no reply; a toast needs text
			if (result != null)
				UIHelper.showToast(mContext, result);

		}
	}

	/**
	 * Same dialog-and-toast flow as SignUpTask, but the seven team parameters go through
	 * SignUpByTeam4Net.
	 */
	private class SignUpTeamTask extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		Context mContext;
		SignUpByTeam4Net sigup;

		public SignUpTeamTask(Context context) {
			mContext = context;

			sigup = new SignUpByTeam4Net(mContext);
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mContext, "", "请稍等...");
		}

		@Override
		protected String doInBackground(String... params) {

			return sigup.signUp4Net(params[0], params[1], params[2], params[3],
					params[4], params[5], params[6]);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();

			UIHelper.showToast(mContext, result);

		}
	}
}
