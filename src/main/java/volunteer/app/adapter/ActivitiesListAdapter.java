/*
 * Builds one list row per activity record by filling in its name, author and start date and
 * loading its image with rounded corners and a fade-in. The record is serialized to JSON, so a tap
 * on the detail button, the name or the image passes that string to the IShowDetail callback given
 * to the constructor. The display options are built once in the constructor and shared by every
 * row.
 */
package volunteer.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorbelor.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import volunteer.app.bean.Activities;
import volunteer.app.inter.IShowDetail;
import volunteer.app.util.DateUtil;
import volunteer.app.util.ViewHolder;

public class ActivitiesListAdapter extends AppBaseAdapter {

	/**
	 * Overwritten with each row's subject in getView, so it holds whatever row was rendered last.
	 */
	private String title;
	private IShowDetail showDetail;
	private DisplayImageOptions options;

	public ActivitiesListAdapter(Context context, ArrayList<Object> data,IShowDetail showDetail) {
		super(context, data);
		this.showDetail = showDetail;
		initImageOption();
	}
	@SuppressWarnings("deprecation")
	private void initImageOption() {
		// Shared by every row: placeholders for loading, empty URI and failure, memory and disk
		// caching, and corners rounded with radius 20.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_loader_loading) // 默认加载中的图片
		.showImageForEmptyUri(R.drawable.img_loader_empty)//空白图片
		.showImageOnFail(R.drawable.img_loader_error)//错误显示的图片
		.cacheInMemory(true) //在缓存中
		.cacheOnDisc(true) //在磁盘空间
		.displayer(new RoundedBitmapDisplayer(20))//圆角处理参数20
		.build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so views and listeners
		// are rebuilt each time and no state carries over between rows.
		View v = inflater.inflate(R.layout.activities_list_item_2, null);
		final Activities activities = (Activities) getItem(position);
		//活动名称
		TextView act_name = ViewHolder.getView(v, R.id.activity_name);
		// 活动时间
		TextView act_satr = ViewHolder.getView(v, R.id.activity_date_begin);
		// 活动团队
		TextView act_team = ViewHolder.getView(v, R.id.activity_team);
		final ImageButton detailBtn = ViewHolder.getView(v,R.id.detail_btn);
		//新活动图标
		ImageView act_recommd_img = ViewHolder.getView(v,R.id.act_recommend_icon);
		//活动图片
		ImageView act_image = ViewHolder.getView(v,R.id.act_img);

		title = activities.subject;
		act_name.setText(title);
		act_team.setText(activities.author);
		// The start time is joined to "000" as text, which multiplies it by 1000 (1500000000
		// becomes 1500000000000, read as milliseconds); a starttime that is not all digits makes
		// new Long throw NumberFormatException.
		act_satr.setText(DateUtil.getDateString(new Long(activities.starttime+"000")));
		ImageLoader.getInstance().displayImage(activities.aimg, act_image, options, new AnimateFirstDisplayListener());
		final Gson gson = new Gson();
		// The JSON is made once per render and captured by all three listeners, so the detail view
		// gets the record as it was when the row was drawn.
		final String objStr = gson.toJson(activities);
		detailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDetail.showDetail(objStr);
			}
		});
		act_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDetail.showDetail(objStr);
			}
		});
		act_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDetail.showDetail(objStr);
			}
		});
		// The new-activity icon is hidden only when isSignUpOrNew returns 2; every other value
		// leaves it visible, and since the row is freshly inflated there is no earlier state to
		// reset.
		if(activities.isSignUpOrNew() == 2){
			act_recommd_img.setVisibility(View.GONE);
		}
		// A focusable child in a ListView row stops the row itself from receiving item clicks, so
		// the button is made non-focusable.
		detailBtn.setFocusable(false);
		return v;
	}
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading, remembering URIs in a
	 * synchronized list; a null bitmap is skipped.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
