package com.garrevio.util;

public class HexUtil {

	/**
	 * Cuts a sign-extended negative byte to its low byte ("ffffffff" becomes "ff") and pads one
	 * digit to two ("a" becomes "0a").
	 */
	private static String padHex(String s) {
		if (s.length() == 8) {
			s = s.substring(6);
		}
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * Each byte becomes two uppercase hex digits plus a space, e.g. {10, -1} gives "0A FF ". Null
	 * input gives "".
	 */
	public static String toHexString(byte[] bytes) {
		String result = "";
		if (bytes != null) {
			StringBuffer ret = new StringBuffer();
			int iLen = bytes.length;
			for (int i = 0; i < iLen; i++) {
				ret.append(padHex(Integer.toHexString(bytes[i])).toUpperCase()
						+ " ");
			}
			return ret.toString();
		} else {
			return result;
		}
	}

}
