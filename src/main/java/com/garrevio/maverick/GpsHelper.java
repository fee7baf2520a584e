package com.garrevio.maverick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Toast;

public class GpsHelper
{
  public static void showToast(Context paramContext, String paramString)
  {
    Toast.makeText(paramContext, paramString, 0).show();
  }

  /**
   * Checks only the "gps" provider; other location providers are ignored.
   */
  public static final boolean isGpsEnabled(Context paramContext)
  {
    LocationManager localManager = (LocationManager)paramContext.getSystemService("location");
    return localManager.isProviderEnabled("gps");
  }

  /**
   * paramContext must be an Activity, or the cast throws. The second toast is always shown, and
   * the settings screen opens with request code 0.
   */
  public static final void openGpsSettings(Context paramContext)
  {
    LocationManager localManager = (LocationManager)paramContext.getSystemService("location");
    if (localManager.isProviderEnabled("gps"))
      Toast.makeText(paramContext, "GPS模块正常", 0).show();
    Toast.makeText(paramContext, "Android6.0以上请开启GPS！", 0).show();
    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    ((Activity)paramContext).startActivityForResult(intent, 0);
  }
}
