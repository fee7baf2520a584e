/*
 * Save button handler for AddParentDialog: reads name and phone from the dialog's root view into
 * the owner's fields, and only if both pass stores a new Parent, closes the dialog and shows a
 * toast.
 */
package com.garrevio.maverick;

import android.view.View;
import android.widget.Toast;

import com.garrevio.data.DatabaseHelper;
import com.garrevio.data.Parent;

/**
 * OnClickListener tailored to the Add Parent Dialog
 *
 */
class ParentSaveListener implements View.OnClickListener {
	final AddParentDialog owner;
	private final View view;

	ParentSaveListener(AddParentDialog owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	public void onClick(View v) {
		owner.parentName = AddParentDialog.readParentName(view);
		owner.parentPhone = AddParentDialog.readParentPhone(view);

		// Short-circuit: with a null name only the name toast shows; a phone of 0 (unparseable) or
		// under 11 digits fails.
		if (owner.hasValidName() && owner.hasValidPhone()) {
			DatabaseHelper dba = new DatabaseHelper(owner.getActivity());
			dba.insertParent(new Parent(owner.parentName, owner.parentPhone));
			dba.closeDatabase();
			dba.close();
			owner.getActivity().getSupportFragmentManager().popBackStack();
			Toast.makeText(owner.getActivity(), owner.getString(R.string.toast_parent_added),
					Toast.LENGTH_SHORT).show();
		}
	}
}
