/*
 * Binds one of two Bluetooth UART services for a device address and routes their status broadcasts
 * to a caller-supplied listener, keeping all state in static fields shared by every caller.
 * connectUart or connectAbeacon stores the context, address and listener, then starts an
 * asynchronous bind. The matching ServiceConnection callback later initializes the service,
 * connects it to the stored address and registers a status receiver. writeToService forwards data
 * to whichever service is bound, and disconnect unbinds and stops the services and unregisters the
 * receivers.
 */
package com.prilarex.aprilbrothersdk.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.prilarex.aprilbrothersdk.receiver.ABeaconUARTStatusChangeReceiver;
import com.prilarex.aprilbrothersdk.receiver.AprilBeaconUARTStatusChangeReceiver;
import com.prilarex.aprilbrothersdk.services.ABeaconUartService;
import com.prilarex.aprilbrothersdk.services.UartService;

import java.util.UUID;

/**
 * UART Connector.
 * 
 * {@link #connectUart} create and bind an UartService instance. {@link
 * #connectAbeacon} create and bind an ABeaconUartService instance.
 * {@link #disconnect} stop and remove service, receiver.
 * {@link #writeToService} write data to the service.
 */
public class UartConnector {
	protected static final String tag = UartConnector.class.getSimpleName();
	
	/**
	 * Set only in the connection callback, so it stays null between connectUart and the end of
	 * binding; writes sent in that window are dropped.
	 */
	static UartService uartService = null;
	static Context context;
	static AprilBeaconUARTStatusChangeReceiver uartReceiver;
	static AprilBeaconUARTStatusChangeReceiver.Listener uartListener;
	private static boolean uartBound;
	/**
	 * connectUart always resets this to false before binding, and the value is handed to the
	 * receiver when the receiver is created.
	 */
	static boolean uartMode;
	static ABeaconUartService abeaconUartService = null;
	/**
	 * Shared by both connect paths and read later inside the callbacks, so a second connect call
	 * made before binding finishes sends the first connection to the newer address.
	 */
	static String deviceAddress;
	private static boolean abeaconBound;
	static boolean abeaconMode;
	static ABeaconUARTStatusChangeReceiver abeaconReceiver;
	static ABeaconUARTStatusChangeReceiver.Listener abeaconListener;

	/**
	 * Each step is guarded by a flag or a null check, so a second call, or a call before any
	 * connect, does nothing. Services are unbound before they are stopped, and receivers are
	 * unregistered last.
	 */
	public static void disconnect() {
		if (uartBound) {
			context.unbindService(uartConnection);
			uartBound = false;
		}
		if (uartService != null) {
			uartService.disconnect();
			uartService.stopSelf();
			uartService = null;
		}
		if (abeaconBound) {
			context.unbindService(abeaconConnection);
			abeaconBound = false;
		}
		if (abeaconUartService != null) {
			abeaconUartService.disconnect();
			abeaconUartService.stopSelf();
			abeaconUartService = null;
		}
		if (uartReceiver != null) {
			context.unregisterReceiver(uartReceiver);
			uartReceiver = null;
		}
		if (abeaconReceiver != null) {
			context.unregisterReceiver(abeaconReceiver);
			abeaconReceiver = null;
		}

	}

	public static void connectUart(Context cnt, String address,
			AprilBeaconUARTStatusChangeReceiver.Listener listener) {
		uartMode = false;
		context = cnt;
		deviceAddress = address;
		uartListener = listener;
		Intent intent = new Intent(context, UartService.class);
		context.bindService(intent, uartConnection, Context.BIND_AUTO_CREATE);
		// Marked bound right after the request and before onServiceConnected runs, so disconnect
		// unbinds even when the service has not been delivered yet.
		uartBound = true;
	}

	public static void connectAbeacon(Context cnt, String address, boolean mode,
			ABeaconUARTStatusChangeReceiver.Listener listener) {
		abeaconMode = mode;
		abeaconListener = listener;
		context = cnt;
		deviceAddress = address;
		Intent intent = new Intent(context, ABeaconUartService.class);
		context.bindService(intent, abeaconConnection,
				Context.BIND_AUTO_CREATE);
		abeaconBound = true;
	}

	private static ServiceConnection abeaconConnection = new ServiceConnection() {
		public final void onServiceConnected(ComponentName name,
				IBinder service) {
			abeaconUartService = ((ABeaconUartService.LocalBinder) service).getService();
			Log.d(tag, "onServiceConnected mService= " + abeaconUartService);
			// A failed initialize is only logged; the connect and the receiver registration below
			// still run.
			if (!abeaconUartService.initialize()) {
				Log.e(tag, "Unable to initialize Bluetooth");
			}
			abeaconUartService.connect(deviceAddress);
			
			// The receiver is built here because it needs the service instance; it stays
			// registered until disconnect, even after onServiceDisconnected.
			abeaconReceiver = new ABeaconUARTStatusChangeReceiver(abeaconUartService,
					abeaconMode, abeaconListener);
			context.registerReceiver(abeaconReceiver, createUartIntentFilter());
		}

		public final void onServiceDisconnected(ComponentName name) {
			// Only the reference is cleared; the receiver and the bound flag are left for
			// disconnect to release.
			abeaconUartService = null;
		}
	};

	private static ServiceConnection uartConnection = new ServiceConnection() {
		public final void onServiceConnected(ComponentName name,
				IBinder service) {
			uartService = ((UartService.LocalBinder) service).getService();
			Log.d(tag, "onServiceConnected mService= " + uartService);
			if (!uartService.initialize()) {
				Log.e(tag, "Unable to initialize Bluetooth");
			}
			uartService.connect(deviceAddress);
			uartReceiver = new AprilBeaconUARTStatusChangeReceiver(uartService, uartMode, uartListener);
			context.registerReceiver(uartReceiver, createUartIntentFilter());
		}

		public final void onServiceDisconnected(ComponentName name) {
			uartService = null;
		}
	};

	/**
	 * Filter with the actions broadcast by both UART services; used for either receiver.
	 */
	private static IntentFilter createUartIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("aprilbrothersdk.ACTION_GATT_CONNECTED_AB");
		filter.addAction("aprilbrothersdk.ACTION_GATT_DISCONNECTED_AB");
		filter.addAction("aprilbrothersdk.ACTION_GATT_SERVICES_DISCOVERED_NEW_AB");
		filter.addAction("aprilbrothersdk.ACTION_DATA_AVAILABLE_AB");
		filter.addAction("aprilbrothersdk.DEVICE_DOES_NOT_SUPPORT_UART_AB");
		filter.addAction("aprilbrothersdk.ACTION_DATA_CHANGE_AB");
		filter.addAction("aprilbrothersdk.ACTION_DATA_WRITE_AB");
		filter.addAction("aprilbrothersdk.ACTION_DATA_RESET_AB");
		filter.addAction("aprilbrothersdk.ACTION_DATA_DESCRIPTORWRITE_AB");
		filter.addAction("aprilbrothersdk.ACTION_DATA_WRITE_ERROR_AB");
		filter.addAction("aprilbrothersdk.ACTION_GATT_SERVICES_DISCOVERED_ERROR_AB");
		filter.addAction("aprilbrothersdk.nrfUART.ACTION_GATT_CONNECTED");
		filter.addAction("aprilbrothersdk.nrfUART.ACTION_GATT_DISCONNECTED");
		filter.addAction("aprilbrothersdk.nrfUART.ACTION_GATT_SERVICES_DISCOVERED_NEW");
		filter.addAction("aprilbrothersdk.nrfUART.ACTION_DATA_AVAILABLE");
		filter.addAction("aprilbrothersdk.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
		filter.addAction("aprilbrothersdk.nrfUART.ACTION_DATA_CHANGE");
		filter.addAction("aprilbrothersdk.nrfUART.ACTION_DATA_WRITE");
		filter.addAction("aprilbrothersdk.nrfUART.ACTION_DATA_RESET");
		return filter;
	}

	public static void writeToService(UUID serviceUuid, UUID characteristicUuid,
			byte[] value, String serviceName) {

		// serviceName must be the simple class name, "UartService" or "ABeaconUartService"; any
		// other name is ignored, and a null name throws NullPointerException.
		if (serviceName.equals(UartService.class.getSimpleName())) {
			if (uartService != null)
				uartService.writeData(serviceUuid, characteristicUuid, value);
		} else if (serviceName.equals(ABeaconUartService.class.getSimpleName())) {
			if (abeaconUartService != null)
				abeaconUartService.writeData(serviceUuid, characteristicUuid, value);
		}

	}

}
