package com.garrevio.maverick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

public class GpsHelper
{
  public static void showToast(Context context, String text)
  {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }

  /**
   * Checks only the GPS provider; other location providers are ignored.
   */
  public static final boolean isGpsEnabled(Context context)
  {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  /**
   * context must be an Activity, or the cast throws. The second toast is always shown, and
   * the settings screen opens with request code 0.
   */
  public static final void openGpsSettings(Context context)
  {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
      Toast.makeText(context, "GPS模块正常", Toast.LENGTH_SHORT).show();
    Toast.makeText(context, "Android6.0以上请开启GPS！", Toast.LENGTH_SHORT).show();
    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    ((Activity) context).startActivityForResult(intent, 0);
  }
}
