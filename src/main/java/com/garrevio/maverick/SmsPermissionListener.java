/*
 * Dialog button handler that asks the system for the SEND_SMS permission on behalf of
 * MainActivity; which is ignored, and the answer reaches the activity's
 * onRequestPermissionsResult.
 */
package com.garrevio.maverick;

import android.content.DialogInterface;

class SmsPermissionListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    SmsPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    // Requests the SMS permission with request code 100.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.SEND_SMS}, 100);
    }

}
