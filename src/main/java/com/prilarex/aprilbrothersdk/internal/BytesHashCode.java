/*
 * Wraps a byte array as a HashCode: the int form reads the first four bytes little-endian, and
 * asBytes returns a fresh clone on each call.
 */
package com.prilarex.aprilbrothersdk.internal;

import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkNotNull;

import java.io.Serializable;

final class BytesHashCode extends HashCode implements Serializable {
  final byte[] bytes;

  BytesHashCode(byte[] bytes) {
    this.bytes = checkNotNull(bytes);
  }

  /**
   * Needs at least four bytes; {1, 2, 3, 4} gives 0x04030201.
   */
  @Override public int asInt() {
      return (bytes[0] & 0xFF)
              | ((bytes[1] & 0xFF) << 8)
              | ((bytes[2] & 0xFF) << 16)
              | ((bytes[3] & 0xFF) << 24);
  }

  @Override
  public byte[] asBytes() {
    return bytes.clone();
  }

  @Override public int bits() {
    return bytes.length * 8;
  }
}
