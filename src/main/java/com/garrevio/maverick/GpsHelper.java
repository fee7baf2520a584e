package com.garrevio.maverick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Toast;

public class GpsHelper
{
  public static void showToast(Context context, String text)
  {
    Toast.makeText(context, text, 0).show();
  }

  /**
   * Checks only the "gps" provider; other location providers are ignored.
   */
  public static final boolean isGpsEnabled(Context context)
  {
    LocationManager locationManager = (LocationManager)context.getSystemService("location");
    return locationManager.isProviderEnabled("gps");
  }

  /**
   * context must be an Activity, or the cast throws. The second toast is always shown, and
   * the settings screen opens with request code 0.
   */
  public static final void openGpsSettings(Context context)
  {
    LocationManager locationManager = (LocationManager)context.getSystemService("location");
    if (locationManager.isProviderEnabled("gps"))
      Toast.makeText(context, "GPS模块正常", 0).show();
    Toast.makeText(context, "Android6.0以上请开启GPS！", 0).show();
    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    ((Activity)context).startActivityForResult(intent, 0);
  }
}
