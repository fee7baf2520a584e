package com.garrevio.maverick;

import android.widget.CompoundButton;

/**
 * Checking stores 7 in days[0]; unchecking stores -11. ScheduleSaveListener saves the array as is.
 */
class SlotCheckListener0
        implements CompoundButton.OnCheckedChangeListener
{
    final ScheduleActivity2 owner;

    SlotCheckListener0(ScheduleActivity2 paramScheduleActivity2)
    {
        owner = paramScheduleActivity2;
    }

    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        if (paramBoolean)
            owner.days[0] = 7;
        else
            owner.days[0] = -11;
    }
}
