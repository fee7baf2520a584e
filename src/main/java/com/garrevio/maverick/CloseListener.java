/*
 * Cancel button handler for PrototypeDetailsDialog: pops the back stack immediately, closing the
 * dialog without saving the UUID.
 */
package com.garrevio.maverick;

import android.view.View;

/**
 * OnClickListener tailored to the Prototype Details dialog
 *
 */
class CloseListener implements View.OnClickListener {
	final PrototypeDetailsDialog owner;

	CloseListener(PrototypeDetailsDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.getActivity().getSupportFragmentManager().popBackStackImmediate();
	}
}
