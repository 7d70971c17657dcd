/*
 * Lists the .jpg and .png files of the Camera folder under the public DCIM directory in name order
 * and shows them in a grid through MyImageAdapter. The selection is kept in the adapter's static
 * mSelectedImage, so onCreate clears it each time the screen opens. Confirming passes the chosen
 * paths to onConfirm. By default onConfirm sets RESULT_OK with a string array under "imgs" and
 * finishes; subclasses can replace that step.
 */
package volunteer.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.dorbelor.app.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import volunteer.app.adapter.MyImageAdapter;
import volunteer.app.util.UIHelper;

/**
 * 从相机文件夹中选择最多3张图片，确定后以 "imgs" 返回所选图片的路径
 */
public class ImageSelectActivity extends ActionBarActivity {
	private GridView mGridView;
	private MyImageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_select);
		this.setTitle("选择图片");
		// 每次打开都从空的选择开始
		MyImageAdapter.mSelectedImage.clear();
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "Camera");
		List<String> imgs = new ArrayList<String>();
		// dir.list returns null when the folder is missing or unreadable, and the null check below
		// then leaves the grid empty. The suffix test is case-sensitive, so a name ending in
		// ".JPG" is skipped.
		String[] names = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File d, String name) {
				return name.endsWith(".jpg") || name.endsWith(".png");
			}
		});
		if (names != null) {
			// File.list gives no fixed order, so sorting by name keeps the grid order the same
			// from one visit to the next.
			Arrays.sort(names);
			imgs.addAll(Arrays.asList(names));
		}
		mGridView = (GridView) findViewById(R.id.image_select_grid);
		// The grid items are bare file names; the folder's absolute path is passed to the adapter
		// separately.
		mAdapter = new MyImageAdapter(this, imgs, R.layout.image_select_grid_item,
				dir.getAbsolutePath());
		mGridView.setAdapter(mAdapter);
		Button confirmBtn = (Button) findViewById(R.id.image_select_confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> selected = mAdapter.getSelectedImgs();
				// Confirming with nothing picked shows a toast and keeps the screen open.
				if (selected.size() == 0) {
					UIHelper.showToast(ImageSelectActivity.this, "请选择图片");
					return;
				}
				onConfirm(selected.toArray(new String[selected.size()]));
			}
		});
	}

	/**
	 * 返回所选图片路径给 ShareFragment
	 */
	protected void onConfirm(String[] paths) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArray("imgs", paths);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
