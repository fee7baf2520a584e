/*
 * Screen opened from the beacon service's foreground notification. Cancel only closes it, while
 * Proceed stops that service first and then closes.
 */
package com.garrevio.iBeacon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrevio.maverick.R;

public class ETFNotify extends Activity{

	private Context context;

	public void Cancel(View v){
        finish();
    }
	
	public void Proceed(View v){
		if(context ==null )
			context = this;
		Intent intent = new Intent(context, ETFService.class);
		stopService(intent);
        finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_notify);							
	}



}
