package com.valsadex.uirelated.otherabout.valsadexUtil;

/**
 * IPv4 地址与子网掩码校验
 */
public class IPAddresValid {

	/**
	 * @param str    the text typed
	 * @param isMask true to check a subnet mask, false a host address
	 * @return true when the text is NOT a usable value: a host address needs four numbers 0-255,
	 * a first number 1-223 other than 127 and a last number 1-254; a mask needs its one bits
	 * leading and unbroken, from /1 to /30 (e.g. 255.255.255.0)
	 */
	public static boolean isStrError(String str, boolean isMask) {
		int[] parts = parse(str);
		if (parts == null) {
			return true;
		}
		if (isMask) {
			long value = ((long) parts[0] << 24) | (parts[1] << 16) | (parts[2] << 8) | parts[3];
			long inverted = ~value & 0xffffffffL;
			// the host part must be all ones at the end: inverted + 1 is a power of two
			if ((inverted & (inverted + 1)) != 0) {
				return true;
			}
			int prefix = 32 - Long.bitCount(inverted);
			return prefix < 1 || prefix > 30;
		}
		if (parts[0] < 1 || parts[0] > 223 || parts[0] == 127) {
			return true;
		}
		return parts[3] < 1 || parts[3] > 254;
	}

	// four dot-separated decimal numbers 0-255, or null
	private static int[] parse(String str) {
		if (str == null) {
			return null;
		}
		String[] items = str.trim().split("\\.", -1);
		if (items.length != 4) {
			return null;
		}
		int[] parts = new int[4];
		for (int i = 0; i < 4; i++) {
			String item = items[i];
			if (item.length() < 1 || item.length() > 3 || !item.matches("[0-9]+")) {
				return null;
			}
			if (item.length() > 1 && item.charAt(0) == '0') {
				return null;
			}
			parts[i] = Integer.parseInt(item);
			if (parts[i] > 255) {
				return null;
			}
		}
		return parts;
	}
}
