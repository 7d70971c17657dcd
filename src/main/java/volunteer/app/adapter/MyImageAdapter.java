/*
 * Binds a grid of images from one folder and lets the user pick up to three. Picks are stored as
 * full paths (folder + "/" + name) in a static list shared by every instance, so choices survive
 * switching folders or adapters. Each bind resets the cell to unselected and then reapplies the
 * selected look if the path is already in the list.
 */
package volunteer.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorbelor.app.R;

import java.util.LinkedList;
import java.util.List;

import volunteer.app.selectimage.CommonAdapter;
import volunteer.app.selectimage.ImageViewHolder;
import volunteer.app.util.UIHelper;

public class MyImageAdapter extends CommonAdapter<String>
{
	/**
	 * Static and public, so all instances and any outside code share one list; getSelectedImgs
	 * returns this same list object.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	/**
	 * 文件夹路径
	 */
	private String mDirPath;

	public MyImageAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
	}

	@Override
	public void convert(final ImageViewHolder helper, final String item)
	{
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);

		// Each bind starts undimmed; the check at the end of convert reapplies dimming for paths
		// already selected.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			// 选择，则将图片变暗，反之，则反之
			@Override
			public void onClick(View v)
			{
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} 
				else
				// 未选择该图片
				{
					// Deselecting is checked first, so it always works; with three already chosen,
					// a fourth tap only shows a toast and changes nothing.
					if (mSelectedImage.size() >=3) {
						UIHelper.showToast(mContext, "你已选择了3张图片，不能再选择了");
						return;
					}else {
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						// A tinted color overlay dims the image to mark it as selected.
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
					
				}
			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

	/**
	 * Shows the count and then each selected path on its own line; with nothing selected only the
	 * count of 0 appears.
	 */
	public void showSelectPic () {
		StringBuffer buffer = new StringBuffer( "选中了：" + mSelectedImage.size() + "张。");
		if (mSelectedImage.size()!=0) {
			for (String str : mSelectedImage) {
				buffer.append("\n"+ str);
			}
		}
		Toast.makeText(mContext, buffer.toString(), Toast.LENGTH_LONG).show();
	}
	public List<String> getSelectedImgs(){
		return mSelectedImage;
	}
}
