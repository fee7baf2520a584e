package com.garrevio.maverick;

import android.text.Html;

// Callback run by AddChildDialog. Refreshes the greeting text with the current child name,
// using the last state received by MainMessageHandler.
class AddChildCallback implements DismissListener {

	// Reference to the enclosing AddChildClickListener, which in turn holds the MainActivity reference
	final AddChildClickListener listener;

	AddChildCallback(AddChildClickListener listener) {

		this.listener = listener;
	}

	@Override
	public void onDismissed() {

		// The name is rebuilt here rather than taken from the last message, so an edited name
		// shows at once.
		String childName = listener.activity.buildChildNameHtml();

		// A lastMessageCode of 210 or any other code leaves the greeting unchanged.
		switch (listener.activity.lastMessageCode) {

			case 202:
				listener.activity.helloView.setText(R.string.main_hello);
				break;
			case 203:
				String inSeatText = String.format(listener.activity.getString(R.string.txt_fSeat), childName);
				listener.activity.helloView.setText(Html.fromHtml(inSeatText));
				break;
			case 204:
				String leftSeatText = String.format(listener.activity.getString(R.string.txt_fleaveSeat), childName);
				listener.activity.helloView.setText(Html.fromHtml(leftSeatText));
				break;
			default:
				break;
		}
	}
}
