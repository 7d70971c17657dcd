package volunteer.app.selectimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import volunteer.app.util.ImageCompress;

/**
 * Holds the views of one CommonAdapter row; kept as the row's tag so a recycled row reuses it.
 */
public class ImageViewHolder {

	/**
	 * Thumbnails are decoded to at most this size in pixels.
	 */
	private static final int THUMB_SIZE = 100;

	private final SparseArray<View> mViews;
	private View mConvertView;

	private ImageViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ImageViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId) {
		if (convertView == null) {
			return new ImageViewHolder(context, parent, layoutId);
		}
		return (ImageViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ImageViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * Shows the image file at path, decoded down to the thumbnail size.
	 */
	public ImageViewHolder setImageByUrl(int viewId, String path) {
		ImageCompress.CompressOptions opts = new ImageCompress.CompressOptions();
		opts.maxWidth = THUMB_SIZE;
		opts.maxHeight = THUMB_SIZE;
		Bitmap bitmap = new ImageCompress().compressFromFilePath(path, opts);
		if (bitmap != null) {
			ImageView view = getView(viewId);
			view.setImageBitmap(bitmap);
		}
		return this;
	}
}
