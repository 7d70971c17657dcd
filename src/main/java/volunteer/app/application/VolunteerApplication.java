package volunteer.app.application;

import android.app.Application;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import volunteer.app.service.VolunteerService;

/**
 * The app's Application: holds the shared location client, sets up the image loader once and
 * starts the background service.
 */
public class VolunteerApplication extends Application {

	private static VolunteerApplication instance;
	/**
	 * Started in onCreate; screens read the last known location from it.
	 */
	public LocationClient mClient;

	public static VolunteerApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mClient = new LocationClient(this);
		mClient.start();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		startService(new Intent(this, VolunteerService.class));
	}
}
