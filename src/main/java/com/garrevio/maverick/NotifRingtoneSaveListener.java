/*
 * Handles OK in the notification sound dialog. It stores the chosen sound's raw resource id under
 * "_other", then stops the preview and closes the dialog.
 */
package com.garrevio.maverick;

import android.content.DialogInterface;

class NotifRingtoneSaveListener
    implements android.content.DialogInterface.OnClickListener
{

    NotifRingtoneSaveListener(RingtoneActivity activity)
    {
        host = activity;
    }

	public void onClick(DialogInterface dialogInterface, int which)
    {
        // -1 means nothing was tapped since the last dismiss, so the stored id is kept.
        if (host.selectedAlarmIndex != -1)
            host.getPrefs().edit().putInt("_other", (host.getNotifResIds())[host.selectedAlarmIndex]).commit();
        host.stopPreview();
        dialogInterface.dismiss();
    }

    final RingtoneActivity host;
}
