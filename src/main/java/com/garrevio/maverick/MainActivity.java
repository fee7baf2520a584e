/*
 * Main screen that, when created, installs a message handler and asks for permissions in a chain.
 * SMS is asked first (request code 100), and its result triggers the location request (101). A
 * location grant leads to a GPS check, and a Bluetooth enable request (945) starts the beacon
 * service. The service and the setup dialog both depend on whether the "uuid_" preference exists.
 * A settings popup and its content view are built lazily, once, and reused; initialize attaches
 * the menu listeners to that same view. The battery dialogs read batteryLevel.
 */
package com.garrevio.maverick;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garrevio.data.Child;
import com.garrevio.data.DatabaseHelper;
import com.garrevio.iBeacon.ETFService;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends android.support.v4.app.FragmentActivity
{
  private static final String tag = MainActivity.class.getSimpleName();
  /**
   * Static and reassigned by each instance's initHandler, so it holds the handler of the most
   * recently initialized MainActivity.
   */
  public static Handler handler;
  Context context;
  private PopupWindow popupWindow;
  private View settingView;
  private TextView headerView;
  TextView helloView;
  public int lastMessageCode = -1;

  /**
   * A negative value means unknown: both battery dialogs then show the "unknown" string instead of
   * a percentage.
   */
  int batteryLevel = -1;
  int alertedLevel = -1;
  String[] slotLabels = new String[2];

  /**
   * The Cancel button has no listener, so it only dismisses the dialog; only OK runs the given
   * listener.
   */
  private void showConfirmDialog(final String message, final DialogInterface.OnClickListener listener) {
    AlertDialog dialog = new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", listener)
            .setNegativeButton("Cancel", null)
            .create();
    dialog.show();
  }

  /**
   * Below API 23 permissions are granted at install, so nothing happens there. Otherwise either a
   * rationale dialog (OK handled by SmsPermissionListener) or the system request with code 100 is
   * shown; the latter result arrives in onRequestPermissionsResult.
   */
  private void requestSmsPermission() {
    //Android 6.0申请权限
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
          showConfirmDialog("你必须打开短信权限,才能正常发送短信。", new SmsPermissionListener(this));
        } else {
          android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 100);
        }
      }
    }
  }

  /**
   * Same pattern as the SMS request, for coarse location with code 101. If the permission is
   * already granted, it checks the GPS provider instead and opens location settings when GPS is
   * off.
   */
  private void requestLocationPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean isNeedPermission;
      if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        isNeedPermission = true;
      } else {
        isNeedPermission = false;
      }
      if (isNeedPermission) {
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
          showConfirmDialog("Android6.0需要允许打开定位权限，才能正常使用蓝牙。", new LocationPermissionListener(this));
        } else {
          android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
      } else {
        boolean isEnabled = GpsHelper.isGpsEnabled(this);
        if (!isEnabled)
          GpsHelper.openGpsSettings(this);
      }
    }
  }

  // Asks the user to turn Bluetooth on; the result arrives in onActivityResult with request code 945
  private boolean ensureBluetoothEnabled() {
    // Returns true only if Bluetooth is already on; false means the service start is deferred to
    // onActivityResult.
    boolean isEnabled = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().isEnabled();
    if (!isEnabled) {
      startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 945);
      return false;
    }
    return true;
  }

  public int dpToPx(float dp)
  {
    float density = getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncation rounds to the nearest pixel: 1dp at density 2.625 gives 2.625 +
    // 0.5 = 3.125, which becomes 3.
    return (int)(0.5F + dp * density);
  }
  
  private void initHandler() {
    // The greeting is set only when ETFService.childSafe is false; helloView must already be
    // looked up, which onCreate does first.
    if (!ETFService.childSafe)
      helloView.setText(R.string.main_hello);
    handler = new MainMessageHandler(this);
  }

  void initialize()
  {
    // Must run first: startBeaconService builds its Intent from this field.
    context = this;
    initHandler();
    requestSmsPermission();
    // A second request while the SMS one is open is refused at once: location then follows its result.
    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
      requestLocationPermission();
    if (ensureBluetoothEnabled()) {
      startBeaconService();
    }

    // With no stored "uuid_", the setup dialog is shown and the beacon service is not started.
    SharedPreferences pref = getSharedPreferences("ChildPref", MODE_PRIVATE);
    if (!pref.contains("uuid_")) {
      showSetupFragment();
    }
    // getSettingView returns the same inflated view the popup later displays, so these listeners
    // act on the popup's entries.
    getSettingView().findViewById(R.id.txt_account).setOnClickListener(new ProfileClickListener(this));

    getSettingView().findViewById(R.id.txt_battery).setOnClickListener(new BatteryClickListener(this));

    getSettingView().findViewById(R.id.txt_ringtone).setOnClickListener(new RingtonesClickListener(this));

    getSettingView().findViewById(R.id.txt_legal).setOnClickListener(new LegalClickListener(this));

    getSettingView().findViewById(R.id.txt_about).setOnClickListener(new AboutClickListener(this));

    findViewById(R.id.but_child).setOnClickListener(new AddChildClickListener(this));

    findViewById(R.id.but_parent).setOnClickListener(new AddParentClickListener(this));

    findViewById(R.id.but_uuid).setOnClickListener(new SetUuidClickListener(this));

    findViewById(R.id.tv_child).setOnClickListener(new ChildButtonClickListener(this));
    findViewById(R.id.tv_parent).setOnClickListener(new ParentButtonClickListener(this));
    findViewById(R.id.tv_uuid).setOnClickListener(new UuidButtonClickListener(this));
    findViewById(R.id.img_setting).setOnClickListener(new SettingsMenuClickListener(this));
  }

  public void startBeaconService()
  {
    // Starts the service only once a "uuid_" exists; it is called both from initialize and after
    // Bluetooth is enabled.
    SharedPreferences pref = getSharedPreferences("ChildPref", MODE_PRIVATE);
    if (pref.contains("uuid_")) {
      startService(new Intent(context, ETFService.class));
    }
  }

  public String buildChildNameHtml()
  {
      String name = "";
    // Opens a new DatabaseHelper on every call and picks one child uniformly at random: with 3
    // children, nextInt(3) yields index 0, 1 or 2.
    List<Child> nameList = new DatabaseHelper(MainActivity.this).getChildren();

    if ((nameList != null) && (nameList.size() > 0))
    {
      int numRecords = nameList.size();
      Random rand = new Random();
      int pick = rand.nextInt(numRecords);
      name = nameList.get(pick).getName();
    }

    StringBuilder sb = new StringBuilder();
    // An empty name, from no children or a child stored with an empty name, falls back to the
    // "your" + "child" strings; the result is wrapped in a colored font tag for HTML rendering.
    sb.append("<font color=#E584E5>").append(name.length() == 0 ? getString(R.string._your) + getString(R.string.child) : name).append("</font>");
    return sb.toString();
  }

  public void dismissPopup()
  {
    // Calling getPopupWindow builds the popup if it does not exist yet.
    if (getPopupWindow().isShowing()) {
      getPopupWindow().dismiss();
    }
  }

  public final PopupWindow getPopupWindow() {
    if (popupWindow == null)
    {
      View popupView = getSettingView();

      // The popup is 200 by 294 dp, converted with dpToPx. It is focusable and outside-touchable
      // with a transparent background, so the surrounding screen stays visible.
      popupWindow = new PopupWindow(popupView, dpToPx(200.0F), dpToPx(294.0F));
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);
      ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
      popupWindow.setBackgroundDrawable(color);
      popupWindow.setOnDismissListener(new PopupDismissListener(this));
    }

    return popupWindow;
  }

  private View getSettingView() {
    if (settingView == null)
      settingView = getLayoutInflater().inflate(R.layout.setting, null);
    return settingView;
  }

  public void showLowBatteryAlert()
  {
    String batteryStr = getString(R.string.str_batteryunknown);

    if (0 <= batteryLevel) {
      // For example, a batteryLevel of 15 gives "15%", which is formatted into str_battery,
      // followed by the low-battery line.
      batteryStr = batteryLevel + "%";
    }

    AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(getString(R.string.yes).toUpperCase(Locale.getDefault()), null).create();
    dialog.setTitle(R.string.str_pop_battery);
    dialog.setMessage(String.format(getString(R.string.str_battery), batteryStr) + "\n" + getString(R.string.str_battery_low));
    dialog.setIcon(R.drawable.ic_child);
    dialog.show();
  }

  public void showBatteryDialog()
  {
    String batteryStr = getString(R.string.str_batteryunknown);

    if (0 <= batteryLevel) {
      batteryStr = batteryLevel + "%";
    }

    AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(getString(R.string.yes).toUpperCase(Locale.getDefault()), null).create();
    dialog.setTitle(R.string.str_pop_battery);
    dialog.setMessage(String.format(getString(R.string.str_battery), batteryStr));
    dialog.setIcon(R.drawable.ic_child);
    dialog.show();
  }

  private String getVersionString() {
    String versionString = "";
    try {
      PackageManager manager = getPackageManager();
      PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
      int versionCode = info.versionCode;
      String versionName = info.versionName;
      // The result is the versionCode, a dot, then the versionName; any failure leaves the empty
      // string, so the dialog shows only the label.
      versionString = String.valueOf(versionCode).concat(".").concat(versionName);
    } catch (Exception e) {
    }
    return versionString;
  }

  public void showVersionDialog()
  {
    AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(getString(R.string.yes).toUpperCase(Locale.getDefault()), null).create();
    dialog.setTitle(getString(R.string.app_title));
    dialog.setMessage(getString(R.string.sver) + " " + getVersionString());
    dialog.setIcon(R.drawable.ic_child);
    dialog.show();
  }

  @TargetApi(Build.VERSION_CODES.M)
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // The SMS result always continues to the location request, whether or not SMS was granted,
      // so the two requests never overlap.
      case 100:
        // An empty result array or a first result other than PERMISSION_GRANTED counts as
        // denied.
        if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
          Toast.makeText(this, R.string.sms_not_supported, Toast.LENGTH_LONG).show();
        }
        requestLocationPermission();
        break;
      case 101:
        if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
          Toast.makeText(this, R.string.coarse_location_not_supported, Toast.LENGTH_LONG).show();
        } else {
          boolean isEnabled = GpsHelper.isGpsEnabled(this);
          if (!isEnabled)
            GpsHelper.openGpsSettings(this);
        }
        // Denial only shows a toast; a grant repeats the GPS check done in
        // requestLocationPermission.
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A declined Bluetooth request leaves the service unstarted and shows a toast.
    if (requestCode == 945 && resultCode == RESULT_OK) {
      startBeaconService();
    } else if (requestCode == 945) {
      Toast.makeText(this, R.string.licble_not_support, Toast.LENGTH_LONG).show();
    }
    // Other request codes, such as 0 from the GPS settings screen, only reach super.
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void onResume() {
    super.onResume();
  }

  public void onBackPressed()
  {
    // Back closes the popup first when it is showing; only otherwise does it leave the activity.
    if (getPopupWindow().isShowing())
      getPopupWindow().dismiss();
    else
      super.onBackPressed();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // Both views are looked up before initialize, because initHandler writes helloView.
    headerView = ((TextView)findViewById(R.id.header));
    helloView = ((TextView)findViewById(R.id.tv_hello));

    initialize();
  }

  /**
   * Dismissing the popup before the activity goes away keeps its window from outliving the
   * activity; getPopupWindow creates the popup here if none existed.
   */
  protected void onDestroy() { if (getPopupWindow().isShowing()) {
      getPopupWindow().dismiss();
    }
    super.onDestroy();
    finish();
  }

  final void showSetupFragment()
  {
    // Pops the top back-stack entry before adding, so a setup dialog added earlier the same way is
    // replaced rather than stacked.
    getSupportFragmentManager().popBackStack();
    getSupportFragmentManager().beginTransaction().add(new PrototypeDetailsDialog(), PrototypeDetailsDialog.TAG).addToBackStack(PrototypeDetailsDialog.TAG).commit();
  }
}
