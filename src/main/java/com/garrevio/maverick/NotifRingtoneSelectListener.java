/*
 * Previews a tapped notification sound. It records the index in the activity's shared selection
 * field, then plays the matching entry of notifResIds.
 */
package com.garrevio.maverick;

import android.content.DialogInterface;
import android.media.MediaPlayer;

class NotifRingtoneSelectListener
    implements android.content.DialogInterface.OnClickListener
{

    NotifRingtoneSelectListener(RingtoneActivity activity)
    {
        host = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    	 host.selectedAlarmIndex = which;
         // The running preview is stopped before the new player replaces it.
         host.stopPreview();
         // setMediaPlayer releases the previous player when this one takes its place.
         host.setMediaPlayer(MediaPlayer.create(host, (host.getNotifResIds())[host.selectedAlarmIndex]));
         host.getMediaPlayer().start();
	}

	final RingtoneActivity host;
}
