/*
 * Holds one Camera for the scanner behind a process-wide instance, created by init and read
 * through get. The call order is openDriver, then startPreview, then one requestPreviewFrame per
 * wanted frame, then stopPreview and closeDriver. The previewing flag turns a repeated start or
 * stop into a no-op. Each request installs a one-shot callback that posts the frame bytes, with
 * the preview width and height, to the given handler under the given message code.
 */
package volunteer.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 管理摄像头：打开、预览、每次取一帧预览图交给解码
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private Camera camera;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 打开摄像头，预览显示到holder上
	 * 
	 * @param holder
	 * @throws IOException
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() returns null when the device has no back-facing camera; that case is
			// turned into an IOException for the caller.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException();
			}
			camera.setPreviewDisplay(holder);
		}
	}

	/**
	 * 关闭摄像头
	 */
	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			previewHandler = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * 请求一帧预览图，数据以message(what, 宽, 高, byte[])发给handler
	 * 
	 * @param handler
	 * @param message
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The handler is read and then cleared, so each request delivers at most one frame. A
			// frame that arrives after stopPreview or closeDriver has cleared the handler is
			// dropped.
			Handler handler = previewHandler;
			if (handler != null) {
				previewHandler = null;
				Camera.Size size = camera.getParameters().getPreviewSize();
				handler.obtainMessage(previewMessage, size.width, size.height,
						data).sendToTarget();
			}
		}
	};
}
