/*
 * Caches a row's name and address views so getView can rebind recycled rows without new lookups.
 */
package com.garrevio.bluetooth.gatt;

import android.widget.TextView;

class DeviceViewHolder {
	final DeviceListAdapter adapter;

	TextView nameView;
	TextView addressView;
	
	DeviceViewHolder(DeviceListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
