/*
 * Narrows the base receiver to a UartService, so the discovery check in onReceive always matches
 * the nrfUART action name.
 */
package com.prilarex.aprilbrothersdk.receiver;

import com.prilarex.aprilbrothersdk.services.UartService;

/**
 * The receiver of the plain UART service.
 */
public class AprilBeaconUARTStatusChangeReceiver extends ABeaconUARTStatusChangeReceiver {

	public AprilBeaconUARTStatusChangeReceiver(UartService service,
			boolean mode, Listener listener) {
		super(service, mode, listener);
	}
}
