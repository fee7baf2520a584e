/*
 * Save handler: it writes the owner's days array as Arrays.toString text under lastDaysKey,
 * committing synchronously, and then closes the dialog.
 */
package com.garrevio.maverick;

import android.app.Dialog;
import android.view.View;

import java.util.Arrays;

class ScheduleSaveListener implements View.OnClickListener {
    ScheduleSaveListener(ScheduleActivity2 activity, Dialog dialog) {
        owner = activity;
        this.dialog = dialog;
    }

    final ScheduleActivity2 owner;
    private final Dialog dialog;

    public void onClick(View view)
    {
        // For example, days {7, -11, 7, 7, 7, 7, -11} is stored as "[7, -11, 7, 7, 7, 7, -11]".
        owner.getPrefs().edit().putString(owner.lastDaysKey, Arrays.toString(owner.days)).commit();
        dialog.dismiss();
    }
}
