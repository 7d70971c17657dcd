package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: a device fix with the address found for it.
 */
public class BDLocation {

	private double latitude;
	private double longitude;
	private String addrStr;
	private String district;

	public BDLocation(double latitude, double longitude, String addrStr, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getDistrict() {
		return district;
	}
}
