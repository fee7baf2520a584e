/*
 * Handles Cancel in the notification sound dialog by only dismissing it. Stopping the preview and
 * clearing the selection happen in the dismiss listener.
 */
package com.garrevio.maverick;

import android.content.DialogInterface;

class NotifRingtoneCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    NotifRingtoneCancelListener(RingtoneActivity activity)
    {
        host = activity;
    }

	public void onClick(DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
    }

    final RingtoneActivity host;
}
