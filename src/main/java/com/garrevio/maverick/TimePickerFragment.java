package com.garrevio.maverick;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	private EditText targetField;
	private String timeMode;

	/**
	 * Must be called before the dialog is shown, because onTimeSet dereferences timeMode and, in
	 * pick mode, targetField. Returns this for chaining.
	 */
	public TimePickerFragment setTarget(EditText field, String mode) {
		targetField = field;
		timeMode = mode;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current time as the default values for the picker
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		// Create a new instance of TimePickerDialog and return it
		return new TimePickerDialog(getActivity(), this, hour, minute,DateFormat.is24HourFormat(getActivity()));
	}

	public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
		Date time = new Date();
		time.setHours(hourOfDay);
		time.setMinutes(minute);
		time.setSeconds(5);
		// Only mode "pick" (any case) has an effect; from ScheduleActivity2 the time goes into its pickTime.
		// Example: 9:05 passes "9:5" to formatTime and sets pickupTarget to today's date at
		// 09:05:05.
		if (timeMode.equalsIgnoreCase("pick")) {
			String targetTime = ScheduleActivity.formatTime(String.valueOf(hourOfDay).concat(":").concat(String.valueOf(minute)));
			targetField.setText(targetTime);
			String dateFormat = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
			if (getActivity() instanceof ScheduleActivity2) {
				((ScheduleActivity2) getActivity()).pickTime = sdf.format(time);
				return;
			}
			((ScheduleActivity) getActivity()).pickupTarget = sdf.format(time);
			((ScheduleActivity) getActivity()).pickupDate = time;
		}
	};

}
