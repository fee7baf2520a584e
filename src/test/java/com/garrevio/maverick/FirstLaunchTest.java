/*
 * Drives the app's launch through Robolectric: launch() starts Splash and advances the paused main
 * looper to 1 ms before the 2 s mark and then onto it, and each test builds whichever activity
 * Splash started from that intent. The tests share state through the "ChildPref" preferences and
 * the statics MainActivity.handler and ETFService.childSafe, which setUp resets before every test.
 */
package com.garrevio.maverick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.garrevio.iBeacon.ETFService;

import java.security.Permission;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLegacyTypeface;

/**
 * The app's start as the launcher runs it: Splash, its 2 s wait, the terms on first launch, the
 * main screen in the saved language later.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	/**
	 * Captured when the test object is built, before any launch, so restoreLocale can put the
	 * default locale back after a test that opens MainActivity with a saved language.
	 */
	private final Locale systemLocale = Locale.getDefault();

	@Before
	public void setUp() {
		// Statics outlive a single test in the same sandbox, so each test starts with no handler
		// and childSafe false.
		MainActivity.handler = null;
		ETFService.childSafe = false;
	}

	@After
	public void restoreLocale() { Locale.setDefault(systemLocale); }

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ChildPref", 0);
	}

	/** Starts Splash, checks nothing opens before 2 s, and returns what opens then. */
	private static Intent launch() {
		long t0 = SystemClock.uptimeMillis();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Idles up to t0 + 1999 ms, whatever time setup() used. For example, if setup took 5 ms,
		// this idles for 1994 ms. The 1 ms step below then lands exactly on 2000 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(t0 + 1999 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		// The intent is also removed from the queue, so a later launch sees only its own.
		return shadowOf(splash).getNextStartedActivity();
	}

	private static Legal_ openTerms() {
		Intent next = launch();
		assertEquals(Legal_.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Legal_.class, next).setup().get();
	}

	@Test
	public void firstLaunchShowsTermsAndAgreeOpensMain() {
		// A leftover UUID that the first launch must remove, as checked below.
		prefs().edit().putString("uuid_", "stale").commit();
		Legal_ legal = openTerms();
		assertFalse(prefs().contains("uuid_"));
		assertEquals(View.GONE, legal.findViewById(R.id.imgLegal_back).getVisibility());
		assertEquals(View.VISIBLE, legal.findViewById(R.id.buttonLegal_cancel).getVisibility());
		// The project's fonts load from the assets through TextFonts.
		TextView ask = legal.findViewById(R.id.txt_7);
		// The shadow typeface records the asset path it was created from, so the family name is
		// the font file.
		assertEquals("fonts/arial.ttf", ((ShadowLegacyTypeface) org.robolectric.shadow.api.Shadow.extract(ask.getTypeface()))
				.getFontDescription().getFamilyName());

		legal.findViewById(R.id.buttonLegal_agree).performClick();
		// Agreeing clears the first-launch flag, so later launches go straight to MainActivity.
		assertFalse(prefs().getBoolean("isFirst", true));
		assertEquals(MainActivity.class.getName(), shadowOf(legal).getNextStartedActivity().getComponent().getClassName());
		assertTrue(legal.isFinishing());
	}

	@Test
	public void cancelClosesTheApp() {
		Legal_ legal = openTerms();
		final int[] status = {-1};
		// System.exit from Cancel would stop the test JVM. This manager records the code and
		// throws instead. Its empty checkPermission lets the manager be removed again.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
		});
		try {
			legal.findViewById(R.id.buttonLegal_cancel).performClick();
			fail("the app was not closed");
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally so that a failed assertion cannot leave exits blocked for later
			// tests.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		// Cancelling leaves the flag unset, so the terms show again on the next launch.
		assertFalse(prefs().contains("isFirst"));
	}

	@Test
	public void laterLaunchOpensMainInSavedLanguage() {
		prefs().edit().putBoolean("isFirst", false).putInt("language", 23).commit();
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("您好！座椅上没有孩子。", main.helloView.getText().toString());

		prefs().edit().putInt("language", 22).commit();
		// The first MainActivity may have started other activities. Clearing them makes launch()
		// return only Splash's next intent.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
		assertEquals("Hello! No child is in the seat.", main.helloView.getText().toString());
	}
}
