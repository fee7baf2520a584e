/*
 * Handles the days dialog's OK button. It saves dayValues under daysKey as text such as "[7, -11,
 * -11, -11, -11, -11, -11]", then closes the dialog.
 */
package com.garrevio.maverick;

import android.app.Dialog;
import android.view.View;

import java.util.Arrays;

class SaveDaysClickListener implements View.OnClickListener {

  SaveDaysClickListener(ScheduleActivity schedule, Dialog dialog) {

    this.schedule = schedule;
    this.dialog = dialog;
  }

  public void onClick(View v) {

    // save the last days selected
    String daysList = (Arrays.toString(schedule.dayValues));

    // commit() writes synchronously, so the list is stored before the dialog is dismissed.
    schedule.getPrefs().edit().putString(schedule.daysKey, daysList).commit();

    dialog.dismiss();
  }

  final ScheduleActivity schedule;
  private final Dialog dialog;
}
