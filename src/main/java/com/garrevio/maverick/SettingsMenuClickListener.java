package com.garrevio.maverick;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * The header shows the settings title while the popup is open; PopupDismissListener puts the app
 * title back.
 */
class SettingsMenuClickListener implements View.OnClickListener {

	// Reference to the owning MainActivity, needed to access getPopupWindow()
	final MainActivity activity;

	SettingsMenuClickListener(MainActivity activity) {

		this.activity = activity;
	}

	// If the popup is already visible the click closes it instead of showing it again.
	@Override
	public void onClick(View view) {

		if (activity.getPopupWindow().isShowing()){ activity.getPopupWindow().dismiss(); return; }

		// Show the popup below the button, shifted 200 px to the left.
		activity.getPopupWindow().showAsDropDown(view, -200, 0);

		// Logs the root and button widths in pixels, for example "1080--96".
		Log.i("tag", view.getRootView().getWidth() + "--" + view.getWidth());
		
		((TextView) activity.findViewById(R.id.header)).setText(activity.getString(R.string.setting));
	}
}
