/*
 * Negative button of the alert's cancel dialog. It only closes the dialog and leaves the alert
 * activity open.
 */
package com.garrevio.iBeacon;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener
{

    DismissClickListener(BEAlert beAlert)
    {
        alert = beAlert;
    }

	final BEAlert alert;

    public void onClick(DialogInterface dialog, int which)
    {
    	dialog.dismiss();
    }
}
