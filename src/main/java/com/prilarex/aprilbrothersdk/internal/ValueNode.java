/*
 * One link in ToStringHelper's singly linked list of name/value entries.
 */
package com.prilarex.aprilbrothersdk.internal;

final class ValueNode {
    Object value;
    String name;
    ValueNode next;
}
