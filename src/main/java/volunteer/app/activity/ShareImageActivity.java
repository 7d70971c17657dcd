/*
 * Shows one Bitmap, passed as a Parcelable extra under "bitmap", in an ImageView built in code;
 * without that extra the view is empty.
 */
package volunteer.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * 显示 "bitmap" 中传来的图片
 */
public class ShareImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
		imageView.setImageBitmap(bitmap);
		setContentView(imageView);
	}
}
