package com.garrevio.maverick;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

class MainMessageHandler extends Handler {

	// Reference to the owning MainActivity
	final MainActivity activity;

	MainMessageHandler(MainActivity activity) {

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		// Stored for every message, battery updates included, so lastMessageCode can hold 210.
		activity.lastMessageCode = msg.what;

		switch (msg.what) {

			case 202:
				activity.helloView.setText(R.string.main_hello);
				break;
			case 203:
				// For 203 and 204, msg.obj must be a String; it fills the format placeholder.
				String inSeatText = String.format(activity.getString(R.string.txt_fSeat), (String) msg.obj);
				activity.helloView.setText(Html.fromHtml(inSeatText));
				break;
			case 204:
				String leftSeatText = String.format(activity.getString(R.string.txt_fleaveSeat), (String) msg.obj);
				activity.helloView.setText(Html.fromHtml(leftSeatText));
				break;
			case 210:

				// arg1 carries the battery level. The alert is shown at or below 20 and
				// only once for the same level.
				activity.batteryLevel = msg.arg1;
				if ((activity.batteryLevel <= 20) && activity.alertedLevel != activity.batteryLevel) {

					activity.showLowBatteryAlert();
					// Remembering the level means a report of 15 followed by another 15 alerts
					// once, while 15 followed by 14 alerts twice.
					activity.alertedLevel = activity.batteryLevel;

				}
				break;
			default:
				break;
		}
	}
}
