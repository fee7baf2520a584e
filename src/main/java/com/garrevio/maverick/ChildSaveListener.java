/*
 * Save button handler for AddChildDialog: reads the title-cased name into the owner's childName,
 * validates it, stores a new Child, then closes the dialog and confirms with a toast.
 */
package com.garrevio.maverick;

import android.view.View;
import android.widget.Toast;

import com.garrevio.data.Child;
import com.garrevio.data.DatabaseHelper;

/**
 * OnClickListener tailored to the Add Child Dialog
 *
 */
class ChildSaveListener implements View.OnClickListener {
	private final View view;
    final AddChildDialog owner;

	ChildSaveListener(AddChildDialog owner, View view) {
        this.owner = owner;
		this.view = view;
	}

	public void onClick(View v) {
        // Reads from the dialog's root view held in view, not v, which is the clicked button.
        owner.childName = AddChildDialog.readChildName(view);

        // An empty field gives a null name, so only a toast appears and the dialog stays open.
        if (owner.hasValidName()) {
            DatabaseHelper dba = new DatabaseHelper(owner.getActivity());
            dba.saveChild(new Child(owner.childName));
            dba.closeDatabase();
            dba.close();

            owner.getActivity().getSupportFragmentManager().popBackStack(); // Dismiss dialog
            Toast.makeText(owner.getActivity(), owner.getString(R.string.toast_child_added),
                    Toast.LENGTH_SHORT).show();
        }
	}
}
