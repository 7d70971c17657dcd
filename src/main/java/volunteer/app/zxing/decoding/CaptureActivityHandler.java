/*
 * Runs the scan loop between the UI thread and a private decode thread. The constructor sets up a
 * MultiFormatReader, starts the "decode" HandlerThread, starts the preview and asks for one frame
 * aimed at the decode handler. decode then posts DECODE_SUCCEEDED with the Result, or
 * DECODE_FAILED, back to this handler. A failure requests the next frame, so only one frame is in
 * flight at a time; a success ends the loop by calling the activity's handleDecode.
 */
package volunteer.app.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

import volunteer.app.activity.QRScanActivity;
import volunteer.app.zxing.camera.CameraManager;

/**
 * 扫描界面的handler：在解码线程里逐帧解码，解出后回到UI线程调用handleDecode
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final QRScanActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader multiFormatReader;

	public CaptureActivityHandler(QRScanActivity activity,
			Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;

		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// When no formats are given, only QR codes are searched for.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {

			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};

		// CameraManager.init and openDriver must have run before this handler is built. Otherwise
		// get() returns null, or startPreview finds no camera and does nothing.
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DECODE_SUCCEEDED:
			activity.handleDecode((Result) message.obj, null);
			break;
		case DECODE_FAILED:
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 在解码线程中解码一帧YUV预览图
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		try {
			// The luminance source covers the whole frame, from offset 0,0 at full width and
			// height, not only the viewfinder square. The final false means the frame is not
			// mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
					data, width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 本帧没有二维码，继续下一帧
		} finally {
			// reset clears the reader's state after every frame, whether decoding succeeded or
			// threw.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			obtainMessage(DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}

	/**
	 * 停止预览和解码线程，清除未处理的消息
	 */
	public void quitSynchronously() {
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// 继续退出
		}
		// The decode thread has been joined before this point, so nothing new can be posted.
		// Removing the two codes now drops any result or retry still queued.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
