package com.bramerel.util;

import android.os.Environment;

public class Constant {
	public static int ImgGridSize = 3;
	private static final String sdPath =Environment.getExternalStorageDirectory()+"";
	public static String photoPath = "share";
	public static String getSharePhtotFile() {
		return sdPath+"/"+photoPath;
	}
	
}
