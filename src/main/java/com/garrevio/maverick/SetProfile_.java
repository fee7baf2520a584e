package com.garrevio.maverick;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.a.a.a_2;

/**
 * Wrapper that loads saved schedule state once the content views are set.
 */
public final class SetProfile_ extends ScheduleActivity implements org.a.a.a.a, org.a.a.a.b
{
  private final org.a.a.a.c eventManager = new org.a.a.a.c();

  public void onCreate(Bundle savedInstanceState)
  {
    // Swap in this activity's notifier while the superclass creates its views
    org.a.a.a.c localOldC = org.a.a.a.c.a(eventManager);
    initInjections(savedInstanceState);
    super.onCreate(savedInstanceState);
    // The previous value is restored right after super.onCreate, before setContentView.
    org.a.a.a.c.a(localOldC);
    setContentView(R.layout.set_schedule);
  }

  private void initInjections(Bundle paramBundle)
  {
    org.a.a.a.c.a((org.a.a.a.b) this);
  }

  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    eventManager.a((org.a.a.a.a) this);
  }

  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    eventManager.a((org.a.a.a.a) this);
  }

  public void a(org.a.a.a.a paramA)
  {
    loadState();
  }

  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    eventManager.a((org.a.a.a.a) this);
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Keycode 4 is BACK, and a repeat count of 0 means only the first press counts. The key is
    // still passed to super afterward.
    if ((a_2.a() < 5) && (paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0))
    {
      onBackPressed();
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
}
