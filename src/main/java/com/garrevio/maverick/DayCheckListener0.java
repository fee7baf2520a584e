/*
 * Keeps dayValues[0] of the schedule in step with the first day checkbox: it writes 7 when checked
 * and -11 (unpicked) when cleared.
 */
package com.garrevio.maverick;

import android.widget.CompoundButton;

class DayCheckListener0 implements CompoundButton.OnCheckedChangeListener {

  DayCheckListener0(ScheduleActivity schedule) {

    this.schedule = schedule;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if (isChecked)
      schedule.dayValues[0] = 7;
    else {

      schedule.dayValues[0] = -11;
    }
  }

  final ScheduleActivity schedule;
}
