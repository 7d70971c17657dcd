package com.bramerel.util;

import android.widget.EditText;

import java.util.ArrayList;

public interface ShareAlbumButtonListener {
	public void sendBtnListener(String title, String time, String phone,
			ArrayList<ImageItem> list);

	public void actBtnListener(EditText et);

	public void locBtnListener(EditText et);

}
