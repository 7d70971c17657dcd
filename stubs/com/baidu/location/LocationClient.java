package com.baidu.location;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the Baidu location SDK: reads the device's last known fix from LocationManager
 * and names it with the first Geocoder address.
 */
public class LocationClient {

	private Context mContext;
	private boolean started;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * @return the last fix of GPS, then network, then any enabled provider; null without a fix
	 */
	public BDLocation getLastKnownLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (fix == null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			for (String provider : lm.getProviders(true)) {
				fix = lm.getLastKnownLocation(provider);
				if (fix != null) {
					break;
				}
			}
		}
		if (fix == null) {
			return null;
		}
		String addrStr = null;
		String district = null;
		try {
			List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				addrStr = address.getAddressLine(0);
				district = address.getSubLocality() != null ? address.getSubLocality() : address
						.getLocality();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), addrStr, district);
	}
}
