package com.prilarex.aprilbrothersdk.internal;

/**
 * Convenience class to create {@link ToStringHelper} instances
 * 
 */
public final class ToStringHelperFactory {

    /**
     * @return Create a {@link ToStringHelper} instance from the given Object.
     */
    public static ToStringHelper toStringHelper(Object self) {
        String className = self.getClass().getName();
        // Strips anonymous class numbers: a.b.Outer$1$Inner becomes a.b.Outer$$Inner, and the part
        // after the last '$' is Inner. Top-level classes fall back to the part after the last '.'.
        className = className.replaceAll("\\$[0-9]+", "\\$");
        int innerClassIndex = className.lastIndexOf('$');
        if(innerClassIndex == -1) innerClassIndex = className.lastIndexOf('.');
        String simpleName = className.substring(innerClassIndex + 1);
        
        return new ToStringHelper(simpleName);
    }
}
