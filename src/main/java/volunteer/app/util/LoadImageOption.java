/*
 * Builds the image loader display settings: placeholder images for loading, an empty address and a
 * failure, with memory and disk caching turned on.
 */
package volunteer.app.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dorbelor.app.R;

/**
 * 提供imageloader的参数初始化
 *
 */
public class LoadImageOption {
	/**
	 * 图片加载配置
	 */
	public static DisplayImageOptions initImageOption() {
		// Each call builds a new options object. Images use the EXACTLY scale type and are drawn
		// with corners rounded to a radius of 10.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_loader_loading)
				.showImageForEmptyUri(R.drawable.img_loader_empty)
				.showImageOnFail(R.drawable.img_loader_error)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.imageScaleType(ImageScaleType.EXACTLY).build();

		return options;
	}
}
