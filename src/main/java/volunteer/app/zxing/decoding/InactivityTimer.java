/*
 * Finishes the given activity after five minutes (300000 ms) without a call to onActivity. Each
 * call removes the pending finish task and posts it again, and the constructor starts the first
 * countdown. shutdown removes the task so it does not fire.
 */
package volunteer.app.zxing.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * 长时间(5分钟)没有扫描结果时关闭界面
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler();
	private final Runnable finishTask = new Runnable() {

		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * 有操作时重新计时
	 */
	public void onActivity() {
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
