/*
 * A Runnable that, when run, starts MainActivity using the Splash activity as context.
 */
package com.garrevio.maverick;

import android.content.Intent;

class OpenMainRunnable implements Runnable {
  OpenMainRunnable(Splash splash) { this.splash = splash; }
  public void run() { splash.startActivity(new Intent(splash, MainActivity.class)); }
  final Splash splash;
}
