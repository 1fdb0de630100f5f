/*
 * Stand-in for the Baidu location SDK (not served by any registry): the location request settings.
 */
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private int scanSpan;
	private String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 定位间隔（毫秒）；小于1000时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
