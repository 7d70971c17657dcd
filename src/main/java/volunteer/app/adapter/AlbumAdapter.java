/*
 * Renders shared album posts with author (from EXT2), time, HTML content, an optional GPS line and
 * up to three thumbnails. A tap on the image strip or a thumbnail opens the gallery activity with
 * the album's full URL list and the index to start at. The image options are built once in the
 * constructor and reused by every load.
 */
package volunteer.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorbelor.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import volunteer.app.activity.ShareImageActivity;
import volunteer.app.activity.ShareImageGalleryActivity;
import volunteer.app.bean.Album;
import volunteer.app.util.ViewHolder;

public class AlbumAdapter extends AppBaseAdapter {

	private DisplayImageOptions options;

	/**
	 * Like the activity list's options but with a corner radius of 10 and the EXACTLY scale type,
	 * shared by all thumbnail loads.
	 */
	@SuppressWarnings("deprecation")
	private void initImageOption() {
		// 创建配置对象
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_loader_loading) // 默认加载中的图片
		.showImageForEmptyUri(R.drawable.img_loader_empty)//空白图片
		.showImageOnFail(R.drawable.img_loader_error)//错误显示的图片
		.cacheInMemory(true) //在缓存中
		.cacheOnDisc(true) //在磁盘空间
		.displayer(new RoundedBitmapDisplayer(10))//圆角处理参数10
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}

	public AlbumAdapter(Context context, ArrayList<Object> data) {
		super(context, data);
		initImageOption();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated each call instead of reusing convertView, so views hidden with
		// GONE below never need to be made visible again.
		View v = inflater.inflate(R.layout.share_list_item,null);
		TextView albumAuthor = ViewHolder.getView(v, R.id.album_author);
		TextView albumTime = ViewHolder.getView(v, R.id.album_time);

		TextView albumContent = ViewHolder.getView(v, R.id.album_content);
		LinearLayout imgsList = ViewHolder.getView(v, R.id.share_img_list_layout);
		LinearLayout gpsLayout = ViewHolder.getView(v, R.id.share_gps_layout);
		ImageView albumImg =ViewHolder.getView(v, R.id.album_img);
		ImageView albumImg2 =ViewHolder.getView(v, R.id.album_img2);
		ImageView albumImg3 =ViewHolder.getView(v, R.id.album_img3);
		TextView gps = ViewHolder.getView(v, R.id.share_gps);

		
		// A null album leaves every view at its layout default and attaches no click listeners.
		final Album album = (Album) getItem(position);
		if(album != null){
			albumAuthor.setText(album.EXT2);
			albumTime.setText(album.ctime);
			// Content is parsed as HTML so its tags render as styled text rather than raw markup.
			albumContent.setText(Html.fromHtml(album.getContent()));
			// A null or empty GPS string hides the whole GPS layout, not just the text.
			if(album.GPS != null && !"".equals(album.GPS)){
				gps.setText(album.GPS);
			}else{
				gpsLayout.setVisibility(View.GONE);
			}
			// A null image list loads nothing and keeps all three image views visible, but the
			// click listeners below are still attached.
			if(album.imgs != null){
				// Up to 3 images are loaded, and the unused slots are hidden. With 0 images all
				// three views stay visible and nothing is loaded; more than 3 show the first three.
				switch (Math.min(album.imgs.size(), 3)) {
				case 1:
					albumImg2.setVisibility(View.GONE);
					albumImg3.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(album.getImgListUrl(0), albumImg,  options, new AnimateFirstDisplayListener());
					break;
				case 2:
					albumImg3.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(album.getImgListUrl(0), albumImg,  options, new AnimateFirstDisplayListener());
					ImageLoader.getInstance().displayImage(album.getImgListUrl(1), albumImg2,  options, new AnimateFirstDisplayListener());
					break;
				case 3:
					ImageLoader.getInstance().displayImage(album.getImgListUrl(0), albumImg,  options, new AnimateFirstDisplayListener());
					ImageLoader.getInstance().displayImage(album.getImgListUrl(1), albumImg2,  options, new AnimateFirstDisplayListener());
					ImageLoader.getInstance().displayImage(album.getImgListUrl(2), albumImg3,  options, new AnimateFirstDisplayListener());
					break;
				default:
					break;
				}
			}
			// The strip as a whole opens at the first image, while each thumbnail opens at its own
			// index, e.g. albumImg3 passes 2.
			imgsList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImage(album,0);
				}
			});
			albumImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImage(album,0);
				}
			});
			albumImg2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImage(album,1);
				}
			});
			albumImg3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImage(album,2);
				}
			});
			
		}

		return v;
	}

	/**
	 * Passes the album's full URL list under "imgs" and the starting index under "ID"; these keys
	 * are the ones the gallery activity receives.
	 */
	private void showImage(Album album, int loc){
		Intent intent = new Intent(mContext, ShareImageGalleryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("imgs", album.getImgsUrlList());
		bundle.putInt("ID", loc);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Enables the view's drawing cache just long enough to grab its bitmap, sends that bitmap as a
	 * Parcelable extra to ShareImageActivity, then disables the cache again.
	 */
	private void onClickImg(ImageView view) {
		view.setDrawingCacheEnabled(true); 
		Bitmap bitmap = view.getDrawingCache(true);
		Intent intent = new Intent(mContext,ShareImageActivity.class);
		intent.putExtra("bitmap", bitmap);
		mContext.startActivity(intent);

		view.setDrawingCacheEnabled(false);
	}

	/**
	 * Fades a loaded image in over 500 ms the first time its URI completes, tracking shown URIs in
	 * a synchronized list; null bitmaps are skipped.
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
