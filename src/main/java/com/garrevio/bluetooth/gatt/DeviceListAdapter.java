/*
 * Backs a device list whose row 0 is a fixed header for the bound device given to setHeader, and
 * whose rows 1..n show devices added through addDevice. Devices and their labels sit in two
 * parallel lists, so list index equals adapter position minus one; every position accessor applies
 * that shift and answers from the header fields for position 0 or below. getView reuses row views
 * through a holder and recolours each row from the selected position and the selected label.
 */
package com.garrevio.bluetooth.gatt;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrevio.maverick.R;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
	/**
	 * Added devices; element k is shown at adapter position k+1.
	 */
	private ArrayList devices;
    /**
     * Kept index-aligned with devices because both are appended together and cleared together.
     */
    private ArrayList labels;
    /**
     * -1 means no row is selected; getView compares it with positions, so 0 selects the header
     * row.
     */
    private int selectedPosition = -1;
    /**
     * Set by setHeader to the bound label; device rows whose label equals it, ignoring case, get a
     * grey address.
     */
    private String selectedLabel = null;
    private String firstLabel = null;
    private String boundAddress = null;
    private String boundName = null;

    private Activity activity;
    private LayoutInflater inflater;

    public DeviceListAdapter(Activity act) {
        activity = act;
        devices = new ArrayList();
        inflater = activity.getLayoutInflater();
        labels=new ArrayList();
    }
    public int getSelectedPosition() {
    	return this.selectedPosition;
    }
    public void setSelectedPosition(int selectedPosition) {
    	this.selectedPosition = selectedPosition;
    }

    public void addDevice(String label, BluetoothDevice device) {
        // A device already present by equals is dropped together with its label, so the two lists
        // keep the same length.
        if(!devices.contains(device)) {
            devices.add(device);
            labels.add(label);
        }
    }
    public void setHeader(String name,String address, String label) {
    	this.firstLabel = label;
    	this.boundAddress = address;
    	this.boundName = name;
    	this.selectedLabel = label;
    }
    public String getLabel(int position) {

    	// Example: position 2 reads labels index 1, while 0 or any negative position gives the
    	// header label.
    	return position <= 0 ? this.firstLabel : (String)labels.get(position -1);
    }

    public void clear() {
        // The header fields are not touched, so row 0 still shows the bound device after a clear.
        devices.clear();
        labels.clear();
    }
    public String getDeviceName(int position) {
			return position <= 0 ? this.boundName : ((BluetoothDevice)devices.get(position -1)).getName();
    }
    public String getDeviceAddress(int position) {
			return position <= 0 ? this.boundAddress: ((BluetoothDevice)devices.get(position -1)).getAddress();
    }
    public BluetoothDevice getDevice(int position) {
    	return position <= 0 ? null : (BluetoothDevice)devices.get(position -1);
    }
    @Override
    public int getCount() {
    	
        // Plus one for the header row, so an empty device list still reports one row.
        return devices.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return (i<=0)? null : devices.get(i-1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
    	DeviceViewHolder holder;
        // General ListView optimization code.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_device, null);
            holder = new DeviceViewHolder(this);
            holder.addressView = (TextView) view.findViewById(R.id.device_address);
            holder.nameView = (TextView) view.findViewById(R.id.device_name);
            view.setTag(holder);
        } else {
        	holder = (DeviceViewHolder) view.getTag();
        }
        
        // Colours are reset on every bind because recycled views keep the previous row's colours.
        holder.nameView.setTextColor(Color.WHITE);
        // Red marks the selected row; on row 0 with a bound device the blue set below overrides
        // it.
        if(i == this.selectedPosition)
        {
            holder.nameView.setTextColor(Color.RED);  	
        }
        
        if(i == 0) // first one is the device which has bound
        {
        	// Without a header name the row shows the no-records text and a blank address.
        	if(this.boundName != null)
        	{
                holder.nameView.setTextColor(Color.BLUE);            		
                holder.addressView.setTextColor(Color.BLUE);            		
        		holder.nameView.setText(this.boundName + "[" +activity.getString(R.string.isbind) + "]");
        		holder.addressView.setText(this.boundAddress);   
        	}
        	else {
        		holder.nameView.setText(activity.getString(R.string.no_records));
        		holder.addressView.setText("");
			}
        }else {
		
	        BluetoothDevice device = (BluetoothDevice) devices.get(i-1);
	        final String deviceName = device.getName();
	        if (deviceName != null && deviceName.length() > 0){
	        holder.nameView.setText(deviceName);
	        }
	        else
	        	 holder.nameView.setText(R.string.unknown_device);
	        
	        holder.addressView.setText(device.getAddress());
	        
            holder.addressView.setTextColor(Color.WHITE);           		
	        // Example: after setHeader with label "A1", a device added with label "a1" gets a grey
	        // address.
	        if(this.selectedLabel != null && this.selectedLabel.equalsIgnoreCase((String)labels.get(i-1)))
	        {
	            holder.addressView.setTextColor(Color.GRAY);  	
	        }
	        
		}
        
        return view;
    }
}
