/*
 * Stand-in for the Baidu location SDK (not served by any registry): one location answer. This
 * stand-in has no positioning device, so its answers are all "no fix": no coordinates, no
 * address, no city.
 */
package com.baidu.location;

public class BDLocation {
	/** 定位结果类型：没有定位结果 */
	public static final int TypeNoFix = 0;

	private int locType = TypeNoFix;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private String addrStr;
	private String city;

	public int getLocType() {
		return locType;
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

	public String getCity() {
		return city;
	}
}
