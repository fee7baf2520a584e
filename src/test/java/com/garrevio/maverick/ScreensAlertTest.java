/*
 * Covers PickAlert, which shows a message naming the child and loops a sound until OK, and Notify,
 * whose two buttons close the screen and, for one of them, also stop ETFService. A create listener
 * collects every MediaPlayer into players, and the media info provider decides which sources the
 * shadow player can open. The tests read the playing sound and its release from those players.
 * PickAlert takes its name and sound from "ChildPref".
 */
package com.garrevio.maverick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrevio.iBeacon.ETFService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScreensAlertTest {

	final List<MediaPlayer> players = new ArrayList<>();
	SharedPreferences prefs;

	@Before
	public void setUp() {
		// Gives every source a 100 ms duration and no preparation delay, so any player can prepare
		// and start.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The listener is static and set again for each test, while players belongs to this test
		// instance.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ChildPref", 0);
	}

	/** Starts PickAlert, checks its message names the child and it loops the given sound. */
	private ActivityController<PickAlert> pickAlert(String name, int sound) {
		ActivityController<PickAlert> c = Robolectric.buildActivity(PickAlert.class).setup();
		assertTrue(((TextView) c.get().findViewById(R.id.txtPick_msg)).getText().toString().endsWith(name));
		// The latest player created is the one checked, so a fallback player made after a failed
		// one is the one seen.
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(sound, shadowOf(player).getSourceResId());
		assertTrue(player.isPlaying() && player.isLooping());
		return c;
	}

	@Test
	public void pickAlertLoopsTheStoredSoundUntilOk() {
		// _prev_child gives the name in the message and _other gives the sound resource.
		prefs.edit().putString("_prev_child", "Anna").putInt("_other", R.raw.alarm_hurry).commit();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification with id 1, which pressing OK must cancel.
		nm.notify(1, new Notification());
		ActivityController<PickAlert> c = pickAlert("Anna", R.raw.alarm_hurry);
		c.get().findViewById(R.id.btn_ok).performClick();
		assertTrue(c.get().isFinishing());
		assertNull(shadowOf(nm).getNotification(1));
		// Tearing the screen down releases the player, which leaves it in the END state.
		c.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void pickAlertFallsBackToTheGenericWordAndTheBabyBell() {
		// With no stored name or sound, the message ends with the generic word and the baby bell
		// plays.
		pickAlert("Child", R.raw.alarm_babybell);
	}

	@Test
	public void pickAlertPlaysTheBabyBellWhenTheStoredSoundNoLongerPlays() {
		// An id from an older build now names a text, which the media player cannot open.
		DataSource stale = DataSource.toDataSource("android.resource://com.garrevio.maverick/" + R.string.child);
		// Returning null info makes the shadow player unable to open that one source, while every
		// other source still plays.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> ds.equals(stale) ? null : new ShadowMediaPlayer.MediaInfo(100, 0));
		prefs.edit().putInt("_other", R.string.child).commit();
		pickAlert("Child", R.raw.alarm_babybell);
	}

	@Test
	public void notifyProceedStopsTheServiceCancelOnlyCloses() {
		for (int button = 0; button < 2; button++) {
			Activity screen = Robolectric.buildActivity(Notify.class).setup().get();
			// The buttons are found by position: the layout root's second child holds them, with
			// Cancel at index 0 and Proceed at index 1.
			ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			((ViewGroup) root.getChildAt(1)).getChildAt(button).performClick(); // Cancel, then Proceed
			assertTrue(screen.isFinishing());
			android.content.Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
			// Cancel stops nothing, and Proceed stops ETFService.
			if (button == 0) assertNull(stopped);
			else assertEquals(ETFService.class.getName(), stopped.getComponent().getClassName());
		}
	}
}
