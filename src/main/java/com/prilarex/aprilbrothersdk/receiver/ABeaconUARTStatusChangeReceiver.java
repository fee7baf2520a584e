/*
 * Turns the UART services' broadcasts into Listener calls, unpacking each intent into its action
 * and two optional extras. When mode is true, the service's own discovery broadcast first triggers
 * enableNotification, and the listener is called after it. The listener can therefore rely on
 * notification having already been requested when it sees discovery.
 */
package com.prilarex.aprilbrothersdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilarex.aprilbrothersdk.connection.GattUuids;
import com.prilarex.aprilbrothersdk.services.ABeaconUartService;
import com.prilarex.aprilbrothersdk.services.UartService;

/**
 * Hands each UART broadcast, with its intValue (-1 if none) and stringValue extras, to the
 * listener. In mode true, it enables notification on the UART notify characteristic once the
 * services are discovered.
 */
public class ABeaconUARTStatusChangeReceiver extends BroadcastReceiver {

	private final ABeaconUartService service;
	private final boolean mode;
	private final Listener listener;

	public ABeaconUARTStatusChangeReceiver(ABeaconUartService service,
			boolean mode, Listener listener) {
		this.service = service;
		this.mode = mode;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// When mode is true, action must not be null, because equals is called on it. The first
		// literal below is what UartService.sendBroadcast makes of the second.
		String action = intent.getAction();
		// Both receivers hear both services' actions: only its own service's discovery counts.
		if (mode && action.equals(service instanceof UartService
				? "aprilbrothersdk.nrfUART.ACTION_GATT_SERVICES_DISCOVERED_NEW"
				: "aprilbrothersdk.ACTION_GATT_SERVICES_DISCOVERED_NEW_AB"))
			service.enableNotification(GattUuids.UART_SERVICE,
					GattUuids.NOTIFY_CHARACTERISTIC,
					GattUuids.CLIENT_CHARACTERISTIC_CONFIG);
		// Called for every action, discovery included; an absent stringValue arrives as null.
		listener.onStatusChange(action, intent.getIntExtra("intValue", -1),
				intent.getStringExtra("stringValue"));
	}

	public interface Listener {
		void onStatusChange(String action, int intValue, String stringValue);
	}
}
