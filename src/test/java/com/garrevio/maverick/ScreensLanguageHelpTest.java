/*
 * Tests the first-run and later paths of the language and help screens under Robolectric, using
 * the same "ChildPref" preferences the screens read. A run with "isFirst" unset is a first run. A
 * later run is seeded by writing "isFirst" false before the activity is built. Each test drives
 * one or two screen instances by clicking views. It then checks the stored language, the resulting
 * string resources, and which activity or service the shadow application recorded as started or
 * stopped.
 */
package com.garrevio.maverick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;

import com.garrevio.iBeacon.ETFService;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ScreensLanguageHelpTest {

	Application app;
	ShadowApplication host;
	SharedPreferences prefs;
	/**
	 * Captured once per test instance and put back in tearDown, because switching the language
	 * changes what getString returns and that must not leak into the next test.
	 */
	Locale before = Locale.getDefault();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		host = shadowOf(app);
		// Same preferences file and private mode the screens use, so values written here are what
		// the activities read during setup.
		prefs = app.getSharedPreferences("ChildPref", 0);
	}

	@After
	public void tearDown() {
		Locale.setDefault(before);
	}

	/**
	 * Takes the oldest not yet consumed started activity; throws rather than returning null when
	 * none was started, so call it only where a start is expected.
	 */
	private String next() {
		return host.getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void languageFirstRunStoresEnglishAndGoesOnToLegal() {
		Activity screen = Robolectric.buildActivity(Language_.class).setup().get();
		// On a first run the back icon is hidden, since there is no earlier screen to return to.
		assertEquals(View.GONE, screen.findViewById(R.id.imgLang_back).getVisibility());
		screen.findViewById(R.id.txtLang_english).performClick();
		assertEquals(22, prefs.getInt("language", 0));
		assertEquals("Cancel", screen.getString(R.string.cancel));
		// A first run starts no beacon service; only a later language change restarts it.
		assertNull(host.getNextStartedService());
		assertEquals(Legal_.class.getName(), next());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void languageLaterSwitchesToChineseRestartsTheServiceAndCloses() {
		// Clearing "isFirst" selects the later-run path, which shows the back icon and restarts
		// the service instead of moving on to Legal.
		prefs.edit().putBoolean("isFirst", false).putString("uuid_", "e2c56db5-dffb-48d2-b060-d0f5a71096e0").commit();
		Activity screen = Robolectric.buildActivity(Language_.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imgLang_back).getVisibility());
		screen.findViewById(R.id.txtLang_chinese).performClick();
		assertEquals(23, prefs.getInt("language", 0));
		assertEquals("取消", screen.getString(R.string.cancel));
		// The stopped and started service queues are separate, so both must show ETFService for a
		// restart.
		assertEquals(ETFService.class.getName(), host.getNextStoppedService().getComponent().getClassName());
		assertEquals(ETFService.class.getName(), host.getNextStartedService().getComponent().getClassName());
		// A later change closes the screen without opening another one.
		assertNull(host.getNextStartedActivity());
		assertTrue(screen.isFinishing());

		// A fresh instance whose back icon is clicked must close without touching the stored
		// language set a moment ago.
		Activity again = Robolectric.buildActivity(Language_.class).setup().get();
		again.findViewById(R.id.imgLang_back).performClick();
		assertTrue(again.isFinishing());
		assertEquals(23, prefs.getInt("language", 0));
	}

	@Test
	public void helpShowsDoneOnFirstRunAndBackLater() {
		Activity screen = Robolectric.buildActivity(Help_.class).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.imgHome_back).getVisibility());
		screen.findViewById(R.id.txtHelp_done).performClick();
		assertEquals(Devices_.class.getName(), next());
		assertTrue(screen.isFinishing());

		// From here on it is a later run, which swaps the visible control from Done to back.
		prefs.edit().putBoolean("isFirst", false).commit();
		screen = Robolectric.buildActivity(Help_.class).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.txtHelp_done).getVisibility());
		screen.findViewById(R.id.imgHome_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
