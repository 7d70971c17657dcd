package com.umeng.update;

/**
 * Stand-in for the Umeng update service: receives a check's result, 0 = has update, 1 = no update.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int status, UpdateResponse updateInfo);
}
