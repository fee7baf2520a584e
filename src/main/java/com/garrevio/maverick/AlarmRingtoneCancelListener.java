package com.garrevio.maverick;

import android.content.DialogInterface;

class AlarmRingtoneCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    AlarmRingtoneCancelListener(RingtoneActivity ringtoneactivity)
    {
        host = ringtoneactivity;
    }

	/**
	 * Only closes the dialog. The dismiss listener then stops the preview and clears the
	 * selection.
	 */
	public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }

    final RingtoneActivity host;
}
