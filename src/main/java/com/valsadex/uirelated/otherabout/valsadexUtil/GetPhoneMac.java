/*
 * Reads the Wi-Fi hardware address from the wlan0 interface first and, failing that, from
 * WifiManager's connection info. Each source gives null instead of throwing, and DEFAULT_MAC is
 * returned when both give null.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 手机 MAC 地址, "aa:bb:cc:dd:ee:ff": with the model it names this phone's backups on the device.
 */
public class GetPhoneMac {

	private static final String DEFAULT_MAC = "02:00:00:00:00:00";

	public static String recupAdresseMAC(Context context) {
		String mac = getMacFromInterface("wlan0");
		if (mac == null) {
			mac = getMacFromWifiManager(context);
		}
		return mac == null ? DEFAULT_MAC : mac;
	}

	private static String getMacFromInterface(String name) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : interfaces) {
				// Only the first interface with that name counts, compared ignoring case; an empty
				// address there ends the search with null.
				if (!name.equalsIgnoreCase(ni.getName())) {
					continue;
				}
				byte[] address = ni.getHardwareAddress();
				if (address == null || address.length == 0) {
					return null;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : address) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Masking turns the signed byte into 0-255, so byte -1 prints "ff" rather than
					// "ffffffff".
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getMacFromWifiManager(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo info = wifiManager.getConnectionInfo();
				if (info != null && info.getMacAddress() != null) {
					// Lowercased to match the interface form.
					return info.getMacAddress().toLowerCase();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
