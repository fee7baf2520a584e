/*
 * Schedule screen built on ScheduleActivity that calls loadState whenever a content view is set.
 * Its own notifier is swapped in around the superclass onCreate so that this activity is
 * registered for view-change callbacks. Setting the set_schedule layout then drives loadState
 * through onViewChanged.
 */
package com.garrevio.maverick;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public final class SetProfile_ extends ScheduleActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  private final org.androidannotations.api.view.OnViewChangedNotifier eventManager = new org.androidannotations.api.view.OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState)
  {
    // Swap in this activity's notifier while the superclass creates its views
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(eventManager);
    initInjections(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restoring the previous notifier limits the swap to this activity's creation.
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.set_schedule);
  }

  private void initInjections(Bundle savedInstanceState)
  {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies, so each layout change reloads the saved state.
    eventManager.notifyViewChanged(this);
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    eventManager.notifyViewChanged(this);
  }

  public <T extends View> T internalFindViewById(int id) { return (T) findViewById(id); }

  public void onViewChanged(org.androidannotations.api.view.HasViews hasViews)
  {
    loadState();
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    eventManager.notifyViewChanged(this);
  }

  /**
   * onBackPressed first appeared in API level 5, so on older releases the back key is routed to it
   * by hand here.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // A repeat count of 0 means only the first press counts. The key is still passed to super
    // afterward.
    if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
}
