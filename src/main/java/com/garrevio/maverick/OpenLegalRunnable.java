/*
 * A Runnable that, when run, starts the Legal_ activity from the splash screen.
 */
package com.garrevio.maverick;

import android.content.Intent;

class OpenLegalRunnable implements Runnable {
  OpenLegalRunnable(Splash splash) { this.splash = splash; }
  public void run() { splash.startActivity(new Intent(splash, Legal_.class)); }
  final Splash splash;
}
