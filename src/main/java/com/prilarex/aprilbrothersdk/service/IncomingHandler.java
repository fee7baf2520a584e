/*
 * Receives client messages on the thread that created the service and re-posts each one to the
 * scan handler as a DispatchMessageRunnable, so all request handling happens on scanThread.
 */
package com.prilarex.aprilbrothersdk.service;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

final class IncomingHandler extends Handler {

	final BeaconService service;

	IncomingHandler(BeaconService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		// The fields are copied because Android recycles the Message after handleMessage returns,
		// while the runnable runs later.
		int what = message.what;
		Object obj = message.obj;
		Messenger replyTo = message.replyTo;
		service.scanHandler.post(new DispatchMessageRunnable(this, what,
				obj, replyTo));
	}
}
