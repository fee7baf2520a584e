/*
 * Dialog button handler that asks the system for coarse location access on behalf of MainActivity;
 * which is ignored, and the answer reaches the activity's onRequestPermissionsResult.
 */
package com.garrevio.maverick;

import android.content.DialogInterface;

class LocationPermissionListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    LocationPermissionListener(MainActivity activity) {
        this.activity = activity;
    }

    // Requests the coarse location permission with request code 101.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
    }
}
