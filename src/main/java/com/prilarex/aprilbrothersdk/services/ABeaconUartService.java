/*
 * Runs a Bluetooth LE GATT client inside a bound Android service and reports every result as a
 * broadcast Intent. A client binds, gets the service from LocalBinder, calls initialize, and then
 * calls connect with a device address. gattCallback records the connection state and starts
 * service discovery once connected. After services are discovered, enableNotification and
 * writeData act on the shared bluetoothGatt field, and their outcomes arrive later as broadcasts
 * from the callback. Unbinding closes the client.
 */
package com.prilarex.aprilbrothersdk.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.prilarex.aprilbrothersdk.connection.GattUuids;

import java.util.List;
import java.util.UUID;

public class ABeaconUartService extends Service
{
    static final String          TAG             = ABeaconUartService.class.getSimpleName();
    private BluetoothManager     bluetoothManager;
    private BluetoothAdapter     bluetoothAdapter;
    /**
     * Set by connect and cleared by disconnect. The callback and every method use this field
     * rather than the gatt argument they receive, so it must refer to the current client.
     */
    public BluetoothGatt         bluetoothGatt;
    /**
     * Address of the device whose client is held. connect reuses that client when asked for the
     * same address again.
     */
    private String               deviceAddress;
    /**
     * Disconnected, connecting while a connect is in progress, or connected.
     */
    int                          connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Turns each GATT event into a broadcast with one of the action strings, so receivers must
     * register for those exact strings.
     */
    private final BluetoothGattCallback gattCallback    = new BluetoothGattCallback()
                                                        {

                                                            public final void onCharacteristicChanged(BluetoothGatt gatt,
                                                                                                BluetoothGattCharacteristic characteristic)
                                                            {
                                                                // Arrives once notifications are enabled through
                                                                // enableNotification; broadcastUpdate attaches the
                                                                // value as extras.
                                                                broadcastUpdate("aprilbrothersdk.ACTION_DATA_CHANGE_AB",
                                                                                characteristic);
                                                            }

                                                            public final void onCharacteristicRead(BluetoothGatt gatt,
                                                                                                     BluetoothGattCharacteristic characteristic, int status)
                                                            {
                                                                // A failed read broadcasts nothing.
                                                                if(status == BluetoothGatt.GATT_SUCCESS)
                                                                {
                                                                    broadcastUpdate("aprilbrothersdk.ACTION_DATA_AVAILABLE_AB",
                                                                                    characteristic);
                                                                }
                                                            }

                                                            public final void onCharacteristicWrite(BluetoothGatt gatt,
                                                                                                      BluetoothGattCharacteristic characteristic, int status)
                                                            {
                                                                // A failed write is reported for any characteristic.
                                                                // A successful write is reported only for
                                                                // GattUuids.WRITE_CHARACTERISTIC, and other
                                                                // successful writes send nothing.
                                                                if(status != BluetoothGatt.GATT_SUCCESS)
                                                                {
                                                                    broadcastUpdate("aprilbrothersdk.ACTION_DATA_WRITE_ERROR_AB",
                                                                                    characteristic);
                                                                } else
                                                                if(characteristic.getUuid().equals(GattUuids.WRITE_CHARACTERISTIC))
                                                                {
                                                                    broadcastUpdate("aprilbrothersdk.ACTION_DATA_WRITE_AB",
                                                                                    characteristic);
                                                                }
                                                                super.onCharacteristicWrite(gatt,
                                                                                            characteristic,
                                                                                            status);
                                                            }

                                                            public final void onConnectionStateChange(BluetoothGatt gatt,
                                                                                                       int status, int newState)
                                                            {
                                                                // Any new state other than connected, including
                                                                // connecting and disconnecting, is reported as a
                                                                // disconnect.
                                                                if(newState == BluetoothProfile.STATE_CONNECTED)
                                                                {
                                                                    connectionState = BluetoothProfile.STATE_CONNECTED;
                                                                    broadcastAction("aprilbrothersdk.ACTION_GATT_CONNECTED_AB");
                                                                    // Discovery is started as soon as the link is up,
                                                                    // and its result arrives in onServicesDiscovered.
                                                                    // The boolean from discoverServices is only logged.
                                                                    Log.i(TAG,
                                                                            "Attempting to start service discovery:" + bluetoothGatt.discoverServices());
                                                                } else
                                                                {
                                                                    // The status argument is not checked, so a failed
                                                                    // connect attempt and a normal disconnect produce
                                                                    // the same broadcast.
                                                                    connectionState = BluetoothProfile.STATE_DISCONNECTED;
                                                                    broadcastAction("aprilbrothersdk.ACTION_GATT_DISCONNECTED_AB");
                                                                }
                                                            }

                                                            public final void onDescriptorWrite(BluetoothGatt gatt,
                                                                                                 BluetoothGattDescriptor descriptor, int status)
                                                            {
                                                                // Sent whatever the status is, so the intent does
                                                                // not say whether enabling notifications succeeded.
                                                                broadcastAction("aprilbrothersdk.ACTION_DATA_DESCRIPTORWRITE_AB");
                                                                super.onDescriptorWrite(gatt,
                                                                                        descriptor,
                                                                                        status);
                                                            }

                                                            public final void onServicesDiscovered(BluetoothGatt gatt,
                                                                                                    int status)
                                                            {
                                                                // enableNotification and writeData look services up
                                                                // on the client, which finds them only after this
                                                                // success has been reported.
                                                                if(status == BluetoothGatt.GATT_SUCCESS)
                                                                    broadcastAction("aprilbrothersdk.ACTION_GATT_SERVICES_DISCOVERED_NEW_AB");
                                                                else
                                                                    broadcastAction("aprilbrothersdk.ACTION_GATT_SERVICES_DISCOVERED_ERROR_AB");
                                                            }

                                                        };
    /**
     * The same binder instance is handed to every client that binds.
     */
    private final IBinder binder           = new LocalBinder(this);

    /**
     * Each byte becomes two uppercase hex digits. For example, {0x0A, (byte)0xFF} gives "0a" then
     * "ff", which yields "0AFF"; an empty array gives "".
     */
    private static String bytesToHex(byte[] bytes)
    {
        String hex = "";
        for(int i = 0; i < bytes.length; i++)
        {
            // The mask keeps negative bytes from being sign-extended: without it, (byte)0xFF would
            // give "ffffffff" instead of "ff".
            String digits = Integer.toHexString(0xff & bytes[i]);
            // Pads values below 16 to two digits, so 0x0A becomes "0a" rather than "a".
            if(digits.length() == 1)
                hex = hex + "0" + digits;
            else
                hex = hex + digits;
        }

        return hex.toUpperCase();
    }

    // Broadcasts the action; change and write actions carry the characteristic's value as extras.
    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic)
    {
        Intent intent = new Intent(action);
        if(action.equals("aprilbrothersdk.ACTION_DATA_CHANGE_AB"))
        {
            // Read as one unsigned byte, so intValue is the first byte as 0 to 255; stringValue
            // holds the whole value.
            intent.putExtra("intValue", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
            // Covers the whole value, unlike intValue, which reads only the first byte.
            intent.putExtra("stringValue", bytesToHex(characteristic.getValue()));
        } else
        if(action.equals("aprilbrothersdk.ACTION_DATA_WRITE_AB"))
        {
            // A successful write carries only intValue, the first byte of the value now held by
            // the characteristic.
            intent.putExtra("intValue", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        }
        sendBroadcast(intent);
    }

    /**
     * Sends an action with no extras. It is package-visible so the anonymous callback can use it.
     */
    final void broadcastAction(String action)
    {
        sendBroadcast(new Intent(action));
    }

    private static void logError(String message)
    {
        Log.e(TAG, message);
    }

    /**
     * Needs a connection and discovered services, and descriptorUuid must name a descriptor on the
     * characteristic. The local flag routes changes to onCharacteristicChanged. The descriptor
     * write asks the peripheral to send them. Completion is signalled by onDescriptorWrite.
     */
    public final void enableNotification(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid)
    {
        // Returns null when the service is absent or discovery has not finished, and both cases
        // are reported as DEVICE_DOES_NOT_SUPPORT_UART_AB.
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        if(service == null)
        {
            logError("Rx service not found!");
            broadcastAction("aprilbrothersdk.DEVICE_DOES_NOT_SUPPORT_UART_AB");
        } else
        {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
            if(characteristic == null)
            {
                logError("Tx charateristic not found!");
                broadcastAction("aprilbrothersdk.DEVICE_DOES_NOT_SUPPORT_UART_AB");
            } else
            {
                bluetoothGatt.setCharacteristicNotification(characteristic, true);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // The result comes back later through onDescriptorWrite, which broadcasts
                // ACTION_DATA_DESCRIPTORWRITE_AB.
                bluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * Has the same preconditions as enableNotification: a client must be held and services
     * discovered. The outcome arrives twice over: at once as a broadcast if the write cannot be
     * queued, and later through onCharacteristicWrite if it was queued.
     */
    public final void writeData(UUID serviceUuid, UUID characteristicUuid, byte[] value)
    {
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        logError("mBluetoothGatt null" + bluetoothGatt);
        if(service == null)
        {
            logError("Rx service not found!");
            broadcastAction("aprilbrothersdk.DEVICE_DOES_NOT_SUPPORT_UART_AB");
        } else
        {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
            if(characteristic == null)
            {
                logError("Rx charateristic not found!");
                broadcastAction("aprilbrothersdk.DEVICE_DOES_NOT_SUPPORT_UART_AB");
            } else
            {
                // When setValue fails, the error is broadcast and the write is still attempted
                // with whatever value the characteristic holds.
                if(!characteristic.setValue(value))
                    broadcastAction("aprilbrothersdk.ACTION_DATA_WRITE_ERROR_AB");
                // False means the stack did not start the write, so no onCharacteristicWrite
                // callback follows; the error broadcast here is the only report.
                boolean queued = bluetoothGatt.writeCharacteristic(characteristic);
                if(!queued)
                    broadcastAction("aprilbrothersdk.ACTION_DATA_WRITE_ERROR_AB");
                Log.d(TAG,
                      "write TXchar - status=" + queued);
            }
        }
    }

    /**
     * Must succeed before connect, because connect refuses to run while bluetoothAdapter is null.
     * The manager is cached after the first lookup, but the adapter is fetched again on every
     * call.
     */
    public final boolean initialize()
    {
        if(bluetoothManager == null)
        {
            bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
            if(bluetoothManager == null)
            {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if(bluetoothAdapter == null)
        {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Takes one of three paths. A null adapter or address returns false. The same address with a
     * held client reuses it through BluetoothGatt.connect. Any other address closes the held
     * client and opens a new one. For example, connect("A") creates a client, a second
     * connect("A") reconnects it, and connect("B") closes A's client first. True means only that
     * an attempt started; the outcome arrives as ACTION_GATT_CONNECTED_AB or
     * ACTION_GATT_DISCONNECTED_AB.
     */
    public final boolean connect(String address)
    {
        boolean connecting = false;
        if(bluetoothAdapter == null || address == null)
        {
            Log.w(TAG,
                  "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if(deviceAddress != null && address.equals(deviceAddress) && bluetoothGatt != null)
        {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if(bluetoothGatt.connect())
            {
                connecting = true;
                // The state stays unchanged when BluetoothGatt.connect returns false, and
                // connecting stays false as the result.
                connectionState = BluetoothProfile.STATE_CONNECTING;
            }
            return connecting;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if(device == null)
        {
            Log.w(TAG,
                  "Device not found.  Unable to connect.");
            return false;
        }
        // A client still held for another address is closed before the new one replaces it.
        disconnect();
        // With autoConnect false, the stack makes one direct attempt rather than waiting for the
        // device to appear.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        deviceAddress = address;
        connectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    /**
     * Closes and releases the client instead of only dropping the link, and leaves connectionState
     * unchanged. Because deviceAddress is cleared, the next connect builds a new client even for
     * the same address.
     */
    public final void disconnect()
    {
        if(bluetoothGatt != null)
        {
            deviceAddress = null;
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * Returns null when no client is held. Otherwise it returns the services found by the last
     * discovery.
     */
    public final List getSupportedGattServices()
    {
        if(bluetoothGatt == null)
            return null;
        else
            return bluetoothGatt.getServices();
    }

    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * Every unbind closes the client. The result of super.onUnbind is returned, which by default
     * is false, so onRebind is not called on later binds.
     */
    public boolean onUnbind(Intent intent)
    {
        disconnect();
        return super.onUnbind(intent);
    }

    /**
     * Used for binding within one process: the client casts the IBinder from onServiceConnected to
     * this class and calls getService to use the service's methods directly.
     */
    public static final class LocalBinder extends Binder
    {

        final ABeaconUartService service;

        public LocalBinder(ABeaconUartService abeacon)
        {
            super();
            service = abeacon;
        }

        public final ABeaconUartService getService()
        {
            return service;
        }
    }

}
