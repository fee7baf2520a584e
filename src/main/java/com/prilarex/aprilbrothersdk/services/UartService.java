/*
 * Subclass that changes two things: it renames the base service's broadcasts and binds locally.
 * Every action ending in _AB is rewritten before it goes out, and onBind returns a binder that
 * exposes this instance.
 */
package com.prilarex.aprilbrothersdk.services;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The plain UART service: ABeaconUartService's connection, broadcasting each action under
 * aprilbrothersdk.nrfUART. without the _AB suffix.
 */
public class UartService extends ABeaconUartService
{
    /**
     * One binder per service instance, returned for every bind.
     */
    private final IBinder binder = new LocalBinder(this);

    @Override
    public void sendBroadcast(Intent intent)
    {
        String action = intent.getAction();
        // Example: aprilbrothersdk.ACTION_GATT_SERVICES_DISCOVERED_NEW_AB becomes
        // aprilbrothersdk.nrfUART.ACTION_GATT_SERVICES_DISCOVERED_NEW, the name the receiver
        // matches; actions without the suffix pass through unchanged.
        if(action.endsWith("_AB"))
            intent.setAction(action.substring(0, action.length() - 3).replace("aprilbrothersdk.", "aprilbrothersdk.nrfUART."));
        super.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public static final class LocalBinder extends Binder
    {

        final UartService service;

        public LocalBinder(UartService uart)
        {
            super();
            service = uart;
        }

        public final UartService getService()
        {
            return service;
        }
    }

}
