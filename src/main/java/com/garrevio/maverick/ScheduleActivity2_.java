/*
 * Connects ScheduleActivity2 to the org.androidannotations view-changed notification, so initViews
 * runs each time a content view is set. onCreate registers this activity with eventManager, runs
 * the superclass, restores the earlier notifier, and loads R.layout.set_schedule. That
 * setContentView call triggers onViewChanged and so initViews.
 */
package com.garrevio.maverick;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wrapper that loads the pickup named by the "val" extra once the content views are set.
 */
public final class ScheduleActivity2_ extends ScheduleActivity2 implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private final org.androidannotations.api.view.OnViewChangedNotifier eventManager = new org.androidannotations.api.view.OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState)
    {
        // Swap in this activity's notifier while the superclass creates its views
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(eventManager);
        // Must follow replaceNotifier so that the registration reaches eventManager.
        initInjections(savedInstanceState);
        // A setContentView call inside super.onCreate goes through the overrides here and runs
        // initViews too.
        super.onCreate(savedInstanceState);
        // The previous value is restored right after super.onCreate, before this class's own
        // setContentView.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.set_schedule);
    }

    private void initInjections(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView overload passes this activity to eventManager after the views exist.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        eventManager.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        eventManager.notifyViewChanged(this);
    }

    /**
     * The cast to T is unchecked; a wrong type fails with ClassCastException where the caller
     * assigns it.
     */
    public <T extends View> T internalFindViewById(int id) { return (T) findViewById(id); }

    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        initViews();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        eventManager.notifyViewChanged(this);
    }
}
