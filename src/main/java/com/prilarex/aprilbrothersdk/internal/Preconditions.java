package com.prilarex.aprilbrothersdk.internal;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments.
 * 
 */
public final class Preconditions {

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling
     * method.
     * @throws IllegalArgumentException if {@code expression} is false, with a message based on
     *         {@code errorMessage}.
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if(!expression) {
            // String.valueOf turns a null message into the text null instead of failing here.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * @return the non-null reference that was validated.
     * @throws NullPointerException if {@code reference} is null.
     */
    public static <T> T checkNotNull(T reference) {
        if(reference == null) {
            throw new NullPointerException();
        }
        // Returning the reference allows a check and an assignment in one expression, as in the
        // constructors.
        return reference;
    }

    /**
     * @return The non-null reference that was validated.
     * @throws NullPointerException if {@code reference} is null, with a message based on
     *         {@code errorMessage}.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if(reference == null) {
            // The message is converted only when the check fails.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
