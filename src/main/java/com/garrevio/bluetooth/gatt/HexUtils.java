/*
 * Formats GATT data for display. Byte arrays become hex text through padHex. Permission and
 * property bit masks become "|"-joined constant names through joinNames and two name tables, in
 * which the index is the bit number. All methods are static and keep no state.
 */
package com.garrevio.bluetooth.gatt;

import android.bluetooth.BluetoothGattService;

public class HexUtils {

	// Constant names by bit: bit 0 is value 1, bit 4 is value 16, and so on.
	private static final String[] PERMISSIONS = {"READ", "READ_ENCRYPTED", "READ_ENCRYPTED_MITM", null,
			"WRITE", "WRITE_ENCRYPTED", "WRITE_ENCRYPTED_MITM", "WRITE_SIGNED", "WRITE_SIGNED_MITM"};
	/**
	 * Bit 0 is BROADCAST (value 1) and bit 7 is EXTENDED_PROPS (value 128), so every bit of the
	 * low byte has a name.
	 */
	private static final String[] PROPERTIES = {"BROADCAST", "READ", "WRITE_NO_RESPONSE", "WRITE",
			"NOTIFY", "INDICATE", "SIGNED_WRITE", "EXTENDED_PROPS"};

	/**
	 * Cuts a sign-extended negative byte to its low byte ("ffffffff" becomes "ff") and pads one
	 * digit to two ("a" becomes "0a").
	 */
	private static String padHex(String s) {
		// Integer.toHexString sign-extends a negative byte, so -1 arrives as "ffffffff", and
		// keeping characters 6 and 7 leaves "ff". Non-negative bytes give one or two digits and
		// skip this step.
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
				// Uppercasing comes after padding, so -86 gives "aa", then "AA ". The space is
				// added after the last byte too.
				ret.append(padHex(Integer.toHexString(bytes[i])).toUpperCase()
						+ " ");
			}
			return ret.toString();
		} else {
			return result;
		}
	}

	/**
	 * Each byte becomes two lowercase hex digits with no separator, e.g. {10, -1} gives "0aff".
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder ret = new StringBuilder();
		for (byte b : bytes) {
			ret.append(padHex(Integer.toHexString(b)));
		}
		return ret.toString();
	}

	public static String getServiceType(int type) {
		// Any value other than the primary constant, including unknown ones, is reported as
		// secondary.
		return type == BluetoothGattService.SERVICE_TYPE_PRIMARY ? "SERVICE_TYPE_PRIMARY" : "SERVICE_TYPE_SECONDARY";
	}

	public static String getPermissionName(int permission) {
		// For example, 17 (bits 0 and 4) gives "PERMISSION_READ|PERMISSION_WRITE".
		return joinNames(permission, "PERMISSION_", PERMISSIONS);
	}

	public static String getPropertyName(int property) {
		return joinNames(property, "PROPERTY_", PROPERTIES);
	}

	// BluetoothGattDescriptor's permission constants have the same names and bits.
	public static String getDescriptorPermissionName(int permission) {
		return getPermissionName(permission);
	}

	/**
	 * Joins the names of the set bits with "|", e.g. 18 gives "PROPERTY_READ|PROPERTY_NOTIFY".
	 */
	private static String joinNames(int bits, String prefix, String[] names) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			// Bits past the table's end are never tested, and a null slot (bit 3, value 8, of
			// PERMISSIONS) is skipped, so those bits drop out; a mask with no named bit gives "".
			if ((bits & (1 << i)) != 0 && names[i] != null) {
				ret.append(ret.length() > 0 ? "|" : "").append(prefix).append(names[i]);
			}
		}
		return ret.toString();
	}

}
