/*
 * Confirmation screen: Cancel only closes it, while Proceed stops ETFService and then closes it.
 */
package com.garrevio.maverick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrevio.iBeacon.ETFService;

public class Notify extends Activity
{
    private Context context;

    public void Cancel(View view) {
        finish();
    }

    public void Proceed(View view) {
        // The context is set lazily to this activity on first use.
        if (context == null)
            context = this;
        stopService(new Intent(context, ETFService.class));
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
    }
}
