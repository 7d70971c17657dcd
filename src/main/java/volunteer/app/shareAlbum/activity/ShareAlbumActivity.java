/*
 * Reuses ImageSelectActivity's picker but does not return a result. Instead it starts
 * ShareActivity with the chosen paths as a string array under "img_paths" and finishes, so the
 * picker does not stay on the back stack.
 */
package volunteer.app.shareAlbum.activity;

import android.content.Intent;
import android.os.Bundle;

import volunteer.app.activity.ImageSelectActivity;
import volunteer.app.activity.ShareActivity;

/**
 * 从相册选图后直接打开 ShareActivity（"img_paths"）
 */
public class ShareAlbumActivity extends ImageSelectActivity {

	@Override
	protected void onConfirm(String[] paths) {
		Intent intent = new Intent(this, ShareActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArray("img_paths", paths);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
