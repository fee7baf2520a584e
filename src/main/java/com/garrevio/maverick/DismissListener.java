package com.garrevio.maverick;

/**
 * Listener to monitor for the dialog dismiss event
 * A dialog may register to receive dismissal callback
 * 
 */
public interface DismissListener {
	/**
	 * Called from AddChildDialog.onDestroyView() before its super.onDestroyView(); registering is optional.
	 */
	public void onDismissed();
}
