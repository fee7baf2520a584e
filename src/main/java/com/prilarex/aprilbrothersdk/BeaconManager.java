/*
 * Client side of the bound BeaconService. connect binds to it; the ServiceConnection then
 * registers incomingMessenger, re-sends any stored scan period and calls the ready callback, after
 * which startRanging may be used. Ranging results come back on incomingMessenger's handler and go
 * to the RangingListener. serviceMessenger marks the connection: it is null before binding
 * completes, after disconnect, and when the service drops.
 */
package com.prilarex.aprilbrothersdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.prilarex.aprilbrothersdk.service.BeaconService;
import com.prilarex.aprilbrothersdk.service.RangingResult;
import com.prilarex.aprilbrothersdk.service.ScanPeriodData;
import com.prilarex.aprilbrothersdk.utils.AprilL;

import java.util.List;

/**
 * Client of BeaconService. Talks to it through Messengers: 1 start ranging, 2 stop ranging, 7
 * register this client, 9 foreground scan period; answers come back as 3 (ranging result).
 */
public class BeaconManager {

	private final Context context;
	private RangingListener rangingListener;
	private ServiceReadyCallback callback;
	private ScanPeriodData foregroundScanPeriod;
	private Messenger serviceMessenger;
	/**
	 * new Handler() binds to the Looper of the thread that builds this manager, so construction
	 * needs a thread with a Looper, and results are delivered on that thread.
	 */
	private final Messenger incomingMessenger = new Messenger(new Handler() {
		@Override
		public final void handleMessage(Message message) {
			// what=3 carries a RangingResult; anything else is only logged.
			if (message.what == 3) {
				RangingResult rangingResult = (RangingResult) message.obj;
				if (rangingListener != null)
					rangingListener.onBeaconsDiscovered(rangingResult.region,
							rangingResult.beacons);
			} else {
				AprilL.d("Unknown response: what=" + message.what + " obj="
						+ message.obj);
			}
		}
	});
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		public final void onServiceConnected(ComponentName name, IBinder service) {
			serviceMessenger = new Messenger(service);
			// what=7 with replyTo tells the service where to send results. It goes before the scan
			// period and the ready callback, so both act on a registered client.
			Message message = Message.obtain(null, 7);
			message.replyTo = incomingMessenger;
			try {
				serviceMessenger.send(message);
				// A period set before binding was only stored; it is sent now through
				// setForegroundScanPeriod.
				if (foregroundScanPeriod != null)
					setForegroundScanPeriod(foregroundScanPeriod.scanDelay,
							foregroundScanPeriod.scanPeriod);
			} catch (RemoteException e) {
				AprilL.e("Error while registering client", e);
			}
			// Called even when registration threw, so the callback does not prove that the service
			// knows this client.
			if (callback != null)
				callback.onServiceReady();
		}

		public final void onServiceDisconnected(ComponentName name) {
			serviceMessenger = null;
		}
	};

	public BeaconManager(Context context) {
		this.context = context;
	}

	public void setRangingListener(RangingListener listener) {
		rangingListener = listener;
	}

	/**
	 * Kept until the service is connected, then sent as what=9.
	 */
	public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
		foregroundScanPeriod = new ScanPeriodData(scanPeriodMillis, waitTimeMillis);
		// Before the service connects, only the field changes; a later period replaces an earlier
		// one.
		if (serviceMessenger != null) {
			Message message = Message.obtain(null, 9);
			message.obj = foregroundScanPeriod;
			try {
				serviceMessenger.send(message);
			} catch (RemoteException e) {
				AprilL.e("Error while setting scan periods", e);
			}
		}
	}

	public void connect(ServiceReadyCallback callback) {
		this.callback = callback;
		context.bindService(new Intent(context, BeaconService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void disconnect() {
		context.unbindService(serviceConnection);
		// unbindService does not trigger onServiceDisconnected, so the messenger is cleared here.
		serviceMessenger = null;
	}

	public void startRanging(Region region) throws RemoteException {
		Message message = Message.obtain(null, 1);
		message.obj = region;
		// replyTo lets the service answer this request on incomingMessenger.
		message.replyTo = incomingMessenger;
		// Call after onServiceReady: serviceMessenger is set only once the service is connected.
		serviceMessenger.send(message);
	}

	public void stopRanging(Region region) throws RemoteException {
		if (serviceMessenger == null) {
			AprilL.i("Not stopping ranging, not connected to service");
			return;
		}
		// The service matches the region by its identifier.
		Message message = Message.obtain(null, 2);
		message.obj = region.getIdentifier();
		serviceMessenger.send(message);
	}

	public interface RangingListener {
		void onBeaconsDiscovered(Region region, List<Beacon> beacons);
	}

	public interface ServiceReadyCallback {
		void onServiceReady();
	}
}
