/*
 * Keeps dayValues[1] in step with the second day checkbox, writing 7 when it is checked and -11,
 * the unpicked value, when cleared.
 */
package com.garrevio.maverick;

import android.widget.CompoundButton;

class DayCheckListener1 implements CompoundButton.OnCheckedChangeListener {

  DayCheckListener1(ScheduleActivity schedule) {

    this.schedule = schedule;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if (isChecked)
      schedule.dayValues[1] = 7;
    else {

      schedule.dayValues[1] = -11;
    }
  }

  final ScheduleActivity schedule;
}
