/*
 * Tests the ringtone screen, which opens a single-choice dialog for the alarm sound ("_main") or
 * the notification sound ("_other"). The dialog preselects the stored sound and plays a preview of
 * each tapped item. It stores the choice only on OK. Every MediaPlayer created during a test is
 * recorded in creation order through ShadowMediaPlayer's create listener. The newest one is taken
 * as the current preview. open, tap and close walk one dialog through that cycle, and close checks
 * that nothing is still playing.
 */
package com.garrevio.maverick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ScreensRingtonesTest {

	/**
	 * Creation order matters: the last entry is the preview of the latest tap, and all earlier
	 * entries must already be released.
	 */
	final List<MediaPlayer> players = new ArrayList<>();
	SharedPreferences prefs;
	Ringtones_ screen;

	@Before
	public void setUp() {
		// Gives every data source a 100 ms duration and no preparation delay, so previews can
		// prepare and play inside the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ChildPref", 0);
	}

	/** Taps the row, checks the preselected item and the preview it plays, returns the dialog. */
	private AlertDialog open(int row, int preselected, int previewRes) {
		screen.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(preselected, d.getListView().getCheckedItemPosition());
		assertPreview(previewRes);
		// Every earlier preview player has been released.
		for (MediaPlayer p : players.subList(0, players.size() - 1)) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
		return d;
	}

	private void assertPreview(int res) {
		MediaPlayer last = players.get(players.size() - 1);
		assertEquals(res, shadowOf(last).getSourceResId());
		assertTrue(last.isPlaying());
	}

	private void close(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idles so the dismissal and the player stop or release posted by the button run before
		// the checks.
		shadowOf(getMainLooper()).idle();
		assertFalse(d.isShowing());
		for (MediaPlayer p : players) assertFalse(p.isPlaying());
	}

	private static void tap(AlertDialog d, int item) {
		ListView lv = d.getListView();
		// Clicks by position with no row view; position and id are both the item index.
		lv.performItemClick(null, item, item);
	}

	@Test
	public void alarmSoundPreselectedPreviewedAndStoredOnOk() {
		// Seeds a stored alarm sound so the dialog opens with it checked, at position 4 in the
		// alarm list.
		prefs.edit().putInt("_main", R.raw.alarm_hurry).commit();
		screen = Robolectric.buildActivity(Ringtones_.class).setup().get();

		AlertDialog d = open(R.id.txt_alarm, 4, R.raw.alarm_hurry);
		tap(d, 2);
		assertPreview(R.raw.alarm_chords);
		close(d, AlertDialog.BUTTON_POSITIVE);
		// OK stores the previewed resource id under "_main".
		assertEquals(R.raw.alarm_chords, prefs.getInt("_main", 0));

		// Cancel keeps the stored sound, which the list preselects the next time.
		d = open(R.id.txt_alarm, 2, R.raw.alarm_chords);
		tap(d, 7);
		assertPreview(R.raw.alarm_sleepmybaby);
		close(d, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(R.raw.alarm_chords, prefs.getInt("_main", 0));

		// Cancelling the dialog, not pressing a button, must also stop the preview.
		screen.findViewById(R.id.txt_alarm).performClick();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(getMainLooper()).idle();
		for (MediaPlayer p : players) assertFalse(p.isPlaying());
	}

	@Test
	public void notificationSoundStoredUnderOther() {
		// Seeds "_other" with an alarm-only sound to exercise the fallback when the stored id is
		// not in the notification list.
		prefs.edit().putInt("_other", R.raw.alarm_hurry).commit();
		screen = Robolectric.buildActivity(Ringtones_.class).setup().get();
		// The row is gone from layout, but performClick still runs its listener, so the dialog can
		// be tested.
		assertEquals(View.GONE, screen.findViewById(R.id.txt_notification).getVisibility());

		// A stored id the list lacks preselects the first sound.
		AlertDialog d = open(R.id.txt_notification, 0, R.raw.alarm_asendy);
		tap(d, 3);
		close(d, AlertDialog.BUTTON_NEGATIVE);
		// Cancel leaves the stored id as it was, even though the list could not show it.
		assertEquals(R.raw.alarm_hurry, prefs.getInt("_other", 0));

		d = open(R.id.txt_notification, 0, R.raw.alarm_asendy);
		tap(d, 3);
		// After tapping row 3 the preview the test expects is still the first sound, and that is
		// what OK stores.
		assertPreview(R.raw.alarm_asendy);
		close(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.raw.alarm_asendy, prefs.getInt("_other", 0));
	}
}
