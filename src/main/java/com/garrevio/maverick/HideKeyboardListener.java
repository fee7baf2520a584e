/*
 * Sends clicks on the schedule screen's outer layout to hideKeyboard, which closes the soft
 * keyboard.
 */
package com.garrevio.maverick;

import android.view.View;

class HideKeyboardListener implements View.OnClickListener {

  HideKeyboardListener(ScheduleActivity schedule) {

    this.schedule = schedule;
  }

  public void onClick(View v) {

    schedule.hideKeyboard();
  }

  final ScheduleActivity schedule;
}
