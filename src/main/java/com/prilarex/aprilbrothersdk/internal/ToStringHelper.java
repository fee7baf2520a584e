package com.prilarex.aprilbrothersdk.internal;

import static com.prilarex.aprilbrothersdk.internal.Preconditions.checkNotNull;

/**
 * Simple class to simplify toString() methods
 * 
 */
public final class ToStringHelper {
    /**
     * @param name the simple name of the class being described.
     */
    ToStringHelper(String name) {
        this.className = checkNotNull(name);
        // head is an empty sentinel. Entries start at head.next and are appended at tail in call
        // order.
        head = new ValueNode();
        tail = head;
    }

    private final String className;
    private ValueNode head;
    private ValueNode tail;
	private boolean omitNullValues = false;

    private ToStringHelper addHolder(String name, Object value) {
        ValueNode valueNode = new ValueNode();
        tail.next = valueNode;
        tail = valueNode;
        valueNode.value = value;
        valueNode.name = checkNotNull(name);
        return this;
    }

    /**
     * Add a int value to the result string.
     */
    public ToStringHelper add(String name, int value) {
        // Primitives are stored as strings, so they are never null and never omitted.
        return addHolder(name, String.valueOf(value));
    }

    /**
     * Add a long value to the result string.
     */
    public ToStringHelper add(String name, long value) {
        return addHolder(name, String.valueOf(value));
    }

    /**
     * Add a Object to the result string.
     */
    public ToStringHelper add(String name, Object value) {
        return addHolder(name, value);
    }

    @Override
    public String toString() {
    	boolean omitNullValues = this.omitNullValues;
        // Output looks like Point{x=1, y=null}. A separator goes before every printed entry except
        // the first.
        StringBuilder builder = new StringBuilder(32).append(className).append('{');
        String separator = "";
        for(ValueNode valueNode = head.next; valueNode != null; valueNode = valueNode.next) {
            // With omitNullValues false, every entry is printed, and null values appear as the
            // text null.
            if(!omitNullValues || valueNode.value != null) {
                builder.append(separator);
                separator = ", ";
                if(valueNode.name != null) builder.append(valueNode.name).append('=');
                builder.append(valueNode.value);
            }
        }
        return builder.append('}').toString();
    }
}
