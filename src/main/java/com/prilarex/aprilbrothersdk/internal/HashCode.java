package com.prilarex.aprilbrothersdk.internal;

import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkArgument;

import java.security.MessageDigest;

/**
 * A generic super class for HashCodes
 * 
 */
public abstract class HashCode {
	private static final char[] hexDigits = "0123456789abcdef".toCharArray();

	/**
	 * @return Create a {@link HashCode} instance from a byte array
	 */
	public static HashCode fromBytes(byte[] bytes) {
		// Empty arrays are rejected, and a null array throws at length. The copy keeps later
		// changes by the caller out of the hash.
		checkArgument(bytes.length > 0, "A HashCode must contain at least 1 byte.");
		bytes = bytes.clone();
		
		return new BytesHashCode(bytes);
	}

	/**
	 * @return This {@link HashCode} instance as a signed int value.
	 */
	public abstract int asInt();

	/**
	 * @return This {@link HashCode} instance as a byte array.
	 */
	public abstract byte[] asBytes();

	/**
	 * @return This {@link HashCode} instance's number of bits.
	 */
	public abstract int bits();

    /**
     * Return true if this hash has the same data given object.
     * @see MessageDigest#isEqual(byte[], byte[])
     */
    @Override
    public final boolean equals(Object object) {
        // Equality is by byte content only, so instances of different subclasses with the same
        // bytes are equal.
        if(object instanceof HashCode) {
            HashCode that = (HashCode) object;
            return MessageDigest.isEqual(this.asBytes(), that.asBytes());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int val = 0;
        // From 32 bits up, only the first four bytes count, little-endian. Shorter hashes pack all
        // their bytes the same way, e.g. {0x12, 0x34} gives 0x3412.
        if(bits() >= 32) {
            val = asInt();
        } else {
            byte[] bytes = asBytes();
            val = (bytes[0] & 0xFF);
            for(int i = 1; i < bytes.length; i++) {
                val |= ((bytes[i] & 0xFF) << (i * 8));
            }
        }
        return val;
    }
    
	@Override
    public final String toString() {
        byte[] bytes = asBytes();
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for(byte b : bytes) {
            // Masking after the shift drops sign extension: byte 0xA5 prints as 'a' then '5'.
            sb.append(hexDigits[(b >> 4) & 0xf]).append(hexDigits[b & 0xf]);
        }
        return sb.toString();
    }
}
