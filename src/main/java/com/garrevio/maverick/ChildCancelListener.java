/*
 * Cancel button handler for AddChildDialog: pops the activity's fragment back stack, closing the
 * dialog without saving.
 */
package com.garrevio.maverick;

import android.view.View;

class ChildCancelListener implements View.OnClickListener {
	final AddChildDialog owner;

    ChildCancelListener(AddChildDialog owner) {
        this.owner = owner;
    }
	public void onClick(View v) {
		owner.getActivity().getSupportFragmentManager().popBackStack();
	}
}
