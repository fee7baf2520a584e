/*
 * Cancel button handler for AddParentDialog: pops the activity's fragment back stack, closing the
 * dialog without saving a parent.
 */
package com.garrevio.maverick;

import android.view.View;

class ParentCancelListener implements View.OnClickListener {
	final AddParentDialog owner;

	ParentCancelListener(AddParentDialog owner) {
		this.owner = owner;
	}
	public void onClick(View v) {
		owner.getActivity().getSupportFragmentManager().popBackStack(); // Just dismiss dialog
	}
}
