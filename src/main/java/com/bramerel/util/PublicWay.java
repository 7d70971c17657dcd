package com.bramerel.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static int num = Constant.ImgGridSize;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
