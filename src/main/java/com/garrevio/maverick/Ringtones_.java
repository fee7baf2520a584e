package com.garrevio.maverick;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wrapper that reloads the ringtone lists once the content views are set.
 */
public final class Ringtones_ extends RingtoneActivity implements org.a.a.a.a, org.a.a.a.b {
    private final org.a.a.a.c eventManager = new org.a.a.a.c();

    public void onCreate(Bundle savedInstanceState)
    {
        // Swap in this activity's notifier while the superclass creates its views
        org.a.a.a.c localOldC = org.a.a.a.c.a(eventManager);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous value is restored right after super.onCreate, before this class's own
        // setContentView.
        org.a.a.a.c.a(localOldC);
        setContentView(R.layout.ringtone);
    }

    private void initInjections(Bundle paramBundle) {
        org.a.a.a.c.a((org.a.a.a.b) this);
    }

    /**
     * Every setContentView overload passes this activity to eventManager after the views exist.
     */
    public void setContentView(int paramInt) {
        super.setContentView(paramInt);
        eventManager.a((org.a.a.a.a) this);
    }

    public void setContentView(View paramView) {
        super.setContentView(paramView);
        eventManager.a((org.a.a.a.a) this);
    }

    public void a(org.a.a.a.a paramA) {
        loadRingtoneLists();
    }

    public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
        super.setContentView(paramView, paramLayoutParams);
        eventManager.a((org.a.a.a.a) this);
    }
}
