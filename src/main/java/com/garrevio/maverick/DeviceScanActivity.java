/*
 * Scans for Bluetooth LE devices, lists them and offers methods that persist a device's name,
 * address and UUID in the ChildPref preferences. setupViews has to run before onResume, which
 * needs the list view and handler that setupViews creates. onResume builds a fresh
 * DeviceListAdapter headed by the saved device and starts a scan that stops itself after 10 s;
 * onPause stops scanning and empties the list. logServices logs a GATT service tree. The isFirst
 * flag decides whether leaving leads on to MainActivity or restarts ETFService.
 */
package com.garrevio.maverick;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.garrevio.bluetooth.gatt.DeviceListAdapter;
import com.garrevio.bluetooth.gatt.GattManager;
import com.garrevio.bluetooth.gatt.HexUtils;
import com.garrevio.bluetooth.gatt.OnCharacteristicListener;
import com.garrevio.bluetooth.gatt.OnServicesDiscoveredListener;
import com.garrevio.iBeacon.ETFService;

import java.util.List;

public class DeviceScanActivity extends Activity {

	static final String TAG = DeviceScanActivity.class.getSimpleName();

	/**
	 * Replaced by a new instance on every onResume, so rows from an earlier visit do not carry
	 * over; onPause clears the current one.
	 */
	DeviceListAdapter deviceAdapter;

	/**
	 * Created only when an adapter exists, otherwise it stays null, which is why onDestroy checks
	 * it before closing.
	 */
	GattManager bleManager;
	BluetoothAdapter bluetoothAdapter;

	/**
	 * True between a start and a stop of the LE scan; restartScan reads it so that a running scan
	 * is not started twice.
	 */
	boolean scanning;
	private Handler handler;

	// SharedPreferences values read in onResume() and passed to the adapter header.
	private String savedUuid;
	private String savedName;
	private String savedAddress;

	private ListView listView;


	// True during first-run onboarding: MainActivity is then launched when this screen
	// finishes, and ETFService is not started again on stop.
	private Boolean goToMainOnExit = false;
	Boolean bound = false;


	@Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

	void setupViews(){

		if(getSharedPreferences("ChildPref", MODE_PRIVATE).getBoolean("isFirst", true)){       // First run: hide back button

			goToMainOnExit = true;
			findViewById(R.id.imgHome_back).setVisibility(View.GONE);
			findViewById(R.id.txtDev_Refresh).setVisibility(View.VISIBLE);

		} else {

			findViewById(R.id.txtDev_Refresh).setVisibility(View.VISIBLE);
			goToMainOnExit = false;

			// ETFService stays stopped while this screen is open; onStop starts it again, because
			// goToMainOnExit is false on this branch.
			stopService(new Intent(this, ETFService.class));
		}

		findViewById(R.id.txtDev_Refresh).setOnClickListener(new ScanButtonListener(this));
		findViewById(R.id.buttondev_bind).setOnClickListener(new ConnectClickListener(this));

		listView = (ListView) findViewById(R.id.lV_dev);

		handler = new Handler();

		// Missing LE support only shows a toast; setup carries on, so the adapter checks below
		// still run.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		if (bluetoothAdapter == null) {

			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();

		} else {

			// The adapter is turned on before GattManager is set up; if initialize() fails, the
			// two listeners are never attached and only an error is logged.
			bluetoothAdapter.enable();
			bleManager = new GattManager(this);
			if (!bleManager.initialize()){

				Log.e(TAG, "Unable to initialize Bluetooth");

			} else {

				bleManager.setServicesListener(servicesListener);
				bleManager.setCharacteristicListener(characteristicListener);
			}
		}
	}

	@Override protected void onPause() {

		super.onPause();

		// The scan is stopped and the list emptied while paused; onResume builds a new adapter and
		// starts scanning again.
		setScanning(false);
		deviceAdapter.clear();
	}

	@Override protected void onResume() {                          // Check UUID, ble_name & ble_address

		super.onResume();

		if (getSharedPreferences("ChildPref", MODE_PRIVATE).contains("uuid_")) {       // Set bound if UUID found

			savedUuid = getApplicationContext().getSharedPreferences("ChildPref", MODE_PRIVATE).getString("uuid_", null);
			if(savedUuid != null) bound = true;

		}

		// Each value is read only when its key exists; otherwise the field keeps what it already
		// held, null on the first resume.
		if (getSharedPreferences("ChildPref", MODE_PRIVATE).contains("ble_name")) {

			savedName = getApplicationContext().getSharedPreferences("ChildPref", MODE_PRIVATE).getString("ble_name", null);
		}

		if (getSharedPreferences("ChildPref", MODE_PRIVATE).contains("ble_adder")) {

			savedAddress = getApplicationContext().getSharedPreferences("ChildPref", MODE_PRIVATE).getString("ble_adder", null);
		}

		deviceAdapter = new DeviceListAdapter(this);
		deviceAdapter.setHeader(savedName, savedAddress, savedUuid);

		listView.setAdapter(deviceAdapter);
		listView.setOnItemClickListener(new DeviceItemClickListener(this));

		setScanning(true);
	}

	@Override protected void onStop(){

		super.onStop();
		if(!goToMainOnExit) startService(new Intent(this, ETFService.class));        // If is not first run
	}

	@Override protected void onDestroy(){

		super.onDestroy();
		if (bleManager != null) bleManager.close();
	}

	/**
	 * Field initialisers run during construction, so these listeners already exist when setupViews
	 * passes them to bleManager.
	 */
	private OnServicesDiscoveredListener servicesListener = new LogServicesListener(this);
	private OnCharacteristicListener characteristicListener = new CharacteristicLogListener(this);

	/**
	 * The same instance goes to startLeScan and stopLeScan, since the stop call must name the
	 * callback the scan was started with.
	 */
	BluetoothAdapter.LeScanCallback scanCallback = new BeaconScanCallback(this);
	/**
	 * One shared instance, so removeCallbacks in setScanning can find and drop the queued stop.
	 */
	private final Runnable stopScan = new StopScanRunnable(this);

	void logServices(List<BluetoothGattService> gattServices) {

		if (gattServices == null) return;
		for (BluetoothGattService gattService : gattServices) {
			int type = gattService.getType();
			Log.e(TAG, "-->service type:" + HexUtils.getServiceType(type));

			Log.e(TAG, "-->includedServices size:" + gattService.getIncludedServices().size());
			Log.e(TAG, "-->service uuid:" + gattService.getUuid());

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			for (final BluetoothGattCharacteristic characteristic : gattCharacteristics) {

				Log.e(TAG, "---->char uuid:" + characteristic.getUuid());

				int permission = characteristic.getPermissions();
				Log.e(TAG, "---->char permission:" + HexUtils.getPermissionName(permission));


				int property = characteristic.getProperties();
				Log.e(TAG, "---->char property:" + HexUtils.getPropertyName(property));


				byte[] data = characteristic.getValue();
				// Only a present, non-empty value is logged, decoded as text in the platform
				// default charset.
				if (data != null && data.length > 0) Log.e(TAG, "---->char value:" + new String(data));

				// Enables notifications on this characteristic and writes an initial value
				if (characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {

					handler.postDelayed(new ReadCharacteristicRunnable(this, characteristic), 500);                 // Read after a delay
					bleManager.setCharacteristicNotification(characteristic, true);
					characteristic.setValue("send data->");
					bleManager.writeCharacteristic(characteristic);

				}

				for (BluetoothGattDescriptor bgd : characteristic.getDescriptors()) {
					Log.e(TAG, "-------->desc uuid:" + bgd.getUuid());


					int descPermission = bgd.getPermissions();
					Log.e(TAG, "-------->desc permission:" + HexUtils.getDescriptorPermissionName(descPermission));


					byte[] desData = bgd.getValue();
					if (desData != null && desData.length > 0)
						Log.e(TAG, "-------->desc value:" + new String(desData));
				}
			}
		}
	}

	private void setScanning(boolean enable) {
		if (bluetoothAdapter == null) return;		// No adapter: setupViews has shown the not-supported toast
		if (enable) {
			// The stop is queued 10000 ms (10 s) ahead; a stop still queued by an earlier start is
			// dropped first, so each scan runs its full 10 s.
			handler.removeCallbacks(stopScan);
			handler.postDelayed(stopScan, 10000);
			scanning = true;
			bluetoothAdapter.startLeScan(scanCallback);
		} else {
			scanning = false;
			bluetoothAdapter.stopLeScan(scanCallback);
		}
		// Asks the framework to rebuild the options menu after each start or stop.
		invalidateOptionsMenu();
	}

	public void Back(View v) { finish(); }

	// Clears the list and starts scanning again if no scan is running.
	final void restartScan() {

		deviceAdapter.clear();
		deviceAdapter.notifyDataSetChanged();
		// If a scan is already running, only the list is cleared and that scan keeps its original
		// stop time.
		if(!scanning) setScanning(true);
	}

	/**
	 * Stored under uuid_, the key onResume checks to set bound and fill the adapter header;
	 * apply() writes in the background.
	 */
	final void saveUuid(String uuid) {

		getSharedPreferences("ChildPref", MODE_PRIVATE).edit().putString("uuid_", uuid).apply();
	}

	final void saveBleAddress(String address){

		getSharedPreferences("ChildPref", MODE_PRIVATE).edit().putString("ble_adder", address).apply();
	}

	final void saveBleName(String name){

		getSharedPreferences("ChildPref", MODE_PRIVATE).edit().putString("ble_name", name).apply();
	}

	/**
	 * Outside onboarding this only finishes, and onStop then starts ETFService again.
	 */
	final void finishSetup() {

		if(goToMainOnExit) startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Once isFirst is false, the screens that read it show their back buttons instead of the
	 * onboarding controls.
	 */
	final void markFirstRunDone(){

		getSharedPreferences("ChildPref", MODE_PRIVATE).edit().putBoolean("isFirst", false).apply();
	}

}
