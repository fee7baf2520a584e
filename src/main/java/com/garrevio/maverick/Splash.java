/*
 * Splash screen that, after a delay, opens either the legal screen or the main screen depending on
 * the "isFirst" preference. On later launches it also applies the saved language. The chosen
 * locale is kept in a field so that onConfigurationChanged can reapply it.
 */
package com.garrevio.maverick;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import java.util.Locale;

public class Splash extends Activity
{
  Locale locale;
  private Handler handler = new Handler();
  /**
   * The delay is in milliseconds, so the next screen opens after two seconds.
   */
  private final int splashDelay = 2000;

  private void setLocale(String language)
  {
    locale = new Locale(language);
    // Changes both the JVM default locale and the base context's resources, so later string
    // lookups use the chosen language.
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // The locale is null when no language was applied, and then the system configuration is left
    // unchanged.
    if (locale != null)
    {
      newConfig.locale = locale;
      Locale.setDefault(locale);
      getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
    }
  }

  void routeToNextScreen() {
    boolean isFirstLaunch = getSharedPreferences("ChildPref", MODE_PRIVATE).getBoolean("isFirst", true);
    if (isFirstLaunch) {
      // Wipes every ChildPref key on a first launch, including "uuid_", so MainActivity will show
      // setup again.
      getSharedPreferences("ChildPref", MODE_PRIVATE).edit().clear().apply();
      handler.postDelayed(new OpenLegalRunnable(this), splashDelay);
    } else {
      handler.postDelayed(new OpenMainRunnable(this), splashDelay);

      // The default of 29 matches neither 22 nor 23, so with no saved language the system locale
      // stays.
      int defaultLanguage = 29;
      int languageId = getSharedPreferences("ChildPref", MODE_PRIVATE).getInt("language", defaultLanguage);

      // 22 selects English, 23 Chinese; any other value keeps the system locale
      if (languageId == 22) {
        setLocale("en");
      } else if (languageId == 23) {
        setLocale("zh");
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash);

    routeToNextScreen();
  }
}
