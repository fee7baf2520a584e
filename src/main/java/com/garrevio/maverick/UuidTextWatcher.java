package com.garrevio.maverick;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher tailored to the Prototype Details dialog
 * TextWatcher is for validating the contents of an input field as they change
 * See {@link PrototypeDetailsDialog} for more info
 * 
 */
class UuidTextWatcher implements TextWatcher {
	
    final PrototypeDetailsDialog owner;

    UuidTextWatcher(PrototypeDetailsDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed before checking, matching the trim in saveUuid, so surrounding spaces do not
        // block saving.
        String uuid = String.valueOf(s).trim();
        if (owner.isValidUuid(uuid)) {// check string
            // if true enable button
            owner.setSaveEnabled(true);
        } else {
            // else disable button
            if (owner.toggleButton.isEnabled()) {
                owner.setSaveEnabled(false);
            }
        }
        
    }
}
