/*
 * Mirrors the fourth day checkbox into dayValues[3]. Checking it stores 7, and clearing it stores
 * -11, which ScheduleActivity reads as unpicked.
 */
package com.garrevio.maverick;

import android.widget.CompoundButton;

class DayCheckListener3 implements CompoundButton.OnCheckedChangeListener {

  DayCheckListener3(ScheduleActivity schedule) {

    this.schedule = schedule;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    if (isChecked)
      schedule.dayValues[3] = 7;
    else {

      schedule.dayValues[3] = -11;
    }
  }

  final ScheduleActivity schedule;
}
