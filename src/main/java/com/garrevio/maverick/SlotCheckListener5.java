/*
 * Keeps index 5 of the owner's days array in step with a checkbox: 7 when checked, -11 when
 * cleared.
 */
package com.garrevio.maverick;

import android.widget.CompoundButton;

class SlotCheckListener5
        implements CompoundButton.OnCheckedChangeListener
{
    final ScheduleActivity2 owner;

    SlotCheckListener5(ScheduleActivity2 activity)
    {
        owner = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
            owner.days[5] = 7;
        else
            owner.days[5] = -11;
    }
}
