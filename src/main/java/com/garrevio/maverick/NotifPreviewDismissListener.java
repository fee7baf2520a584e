/*
 * Runs whenever the notification sound dialog closes. It stops any playing preview and resets to
 * -1 the selection index it shares with the alarm dialog.
 */
package com.garrevio.maverick;

import android.content.DialogInterface;

class NotifPreviewDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    NotifPreviewDismissListener(RingtoneActivity activity)
    {
        super();
        host = activity;
    }

    public void onDismiss(DialogInterface dialogInterface)
    {
        host.stopPreview();
        host.selectedAlarmIndex = -1;
    }

    final RingtoneActivity host;
}
