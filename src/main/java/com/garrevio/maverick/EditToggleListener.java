/*
 * Toggle button handler for PrototypeDetailsDialog, where the button's tag picks the step.
 */
package com.garrevio.maverick;

import android.view.View;

/**
 * OnClickListener tailored to the Prototype Details dialog
 * 
 */
class EditToggleListener implements View.OnClickListener {
	final PrototypeDetailsDialog owner;

	EditToggleListener(PrototypeDetailsDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// Tag "edit", in any case, enters edit mode, which retags it "done"; any other tag saves.
		if (owner.toggleButton.getTag().toString()
				.equalsIgnoreCase("edit")) {
			owner.showEditMode();
		} else {
			owner.saveUuid();
		}
	}
}
