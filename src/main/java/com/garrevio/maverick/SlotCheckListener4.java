/*
 * Keeps index 4 of the owner's days array in step with a checkbox: 7 when checked, -11 when
 * cleared.
 */
package com.garrevio.maverick;

import android.widget.CompoundButton;

class SlotCheckListener4
        implements CompoundButton.OnCheckedChangeListener
{
    final ScheduleActivity2 owner;

    SlotCheckListener4(ScheduleActivity2 activity)
    {
        owner = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
            owner.days[4] = 7;
        else
            owner.days[4] = -11;
    }
}
