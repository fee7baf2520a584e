/*
 * Keeps index 0 of the owner's days array in step with a checkbox: 7 when checked, -11 when
 * cleared.
 */
package com.garrevio.maverick;

import android.widget.CompoundButton;

class SlotCheckListener0
        implements CompoundButton.OnCheckedChangeListener
{
    final ScheduleActivity2 owner;

    SlotCheckListener0(ScheduleActivity2 activity)
    {
        owner = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
            owner.days[0] = 7;
        else
            owner.days[0] = -11;
    }
}
