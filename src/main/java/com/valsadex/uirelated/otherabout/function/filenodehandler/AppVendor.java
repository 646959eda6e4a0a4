package com.valsadex.uirelated.otherabout.function.filenodehandler;

/**
 * 厂商功能限定
 */
public class AppVendor {

	/**
	 * @return whether the WAN settings offer PPPoE besides static IP and DHCP
	 */
	public static boolean havePPPOEllimit() {
		return true;
	}
}
