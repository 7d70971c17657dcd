/*
 * Shows a scrollable column of help images whose URLs come from GetInstructionImg4Net. onCreate
 * builds the ScrollView and the inner vertical LinearLayout in code, then starts ImgTask. The task
 * fetches the URL list in doInBackground, off the UI thread. onPostExecute then adds one
 * full-width ImageView per URL, in list order, and hands each one to the shared ImageLoader with
 * the options from LoadImageOption.
 */
package volunteer.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import volunteer.app.net.GetInstructionImg4Net;
import volunteer.app.util.LoadImageOption;

/**
 * 使用说明：依次显示平台的帮助图片
 */
public class InstructionActivity extends ActionBarActivity {
	private LinearLayout imgLayout;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("使用说明");
		ScrollView scrollView = new ScrollView(this);
		imgLayout = new LinearLayout(this);
		imgLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(imgLayout);
		setContentView(scrollView);
		options = LoadImageOption.initImageOption();
		ImgTask task = new ImgTask(this);
		task.execute();
	}

	/**
	 * This is an inner, non-static class so that onPostExecute can reach imgLayout and use the
	 * activity as the views' context.
	 */
	private class ImgTask extends AsyncTask<Void, Void, ArrayList<String>> {
		private GetInstructionImg4Net getImg;

		public ImgTask(Context context) {
			getImg = new GetInstructionImg4Net(context);
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			return getImg.getImgList();
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// An empty list leaves the column blank.
			for (String url : result) {
				ImageView imageView = new ImageView(InstructionActivity.this);
				// setAdjustViewBounds together with a WRAP_CONTENT height lets each image keep its
				// aspect ratio at full width.
				imageView.setAdjustViewBounds(true);
				imgLayout.addView(imageView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				ImageLoader.getInstance().displayImage(url, imageView, options);
			}
		}
	}
}
