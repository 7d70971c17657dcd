/*
 * Pages through image URLs in a ViewPager built in code. The "imgs" string list from the extras
 * backs GalleryAdapter, whose page count is the list size. Each page is an ImageView that is added
 * to the container, filled by the shared ImageLoader, and removed again in destroyItem. The pager
 * opens at the index given in "ID".
 */
package volunteer.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import volunteer.app.util.LoadImageOption;

/**
 * 分享图片浏览：extras "imgs" 为图片地址，"ID" 为起始位置
 */
public class ShareImageGalleryActivity extends Activity {
	private ArrayList<String> imgs;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		imgs = b.getStringArrayList("imgs");
		options = LoadImageOption.initImageOption();
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new GalleryAdapter());
		// setCurrentItem must run after setAdapter, because with no pages there is nothing to move
		// to. A missing "ID" reads as 0, which is the first image.
		pager.setCurrentItem(b.getInt("ID"));
		setContentView(pager);
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page object, so an identity
			// check is enough to match a page to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ShareImageGalleryActivity.this);
			container.addView(imageView);
			ImageLoader.getInstance().displayImage(imgs.get(position), imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
