package com.garrevio.maverick;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Previews and stores alarm and notification sounds. Each title array is index-aligned with its
 * resource-id array, and all four hold 10 entries.
 */
public class RingtoneActivity extends Activity {
    private String alarmTitles[];
    private String notifTitles[];
    private final int alarmResIds[] = new int[10];
    private final int notifResIds[] = new int[10];
    private MediaPlayer mediaPlayer;
    private SharedPreferences prefs;
    /**
     * Holds the row tapped in the open dialog, or -1 when none. The alarm and notification dialogs
     * share it, and every dismiss clears it.
     */
    public int selectedAlarmIndex = -1;

    /**
     * Each holds a raw resource id, not an index, read from preferences as its dialog opens.
     */
    int mainRingtoneId;
    int otherRingtoneId;

    public RingtoneActivity() {
        mainRingtoneId = -1;
        otherRingtoneId = -1;
        alarmTitles = new String[10];
        notifTitles = new String[10];
    }

    public void Back(View view) {
        finish();
    }

    /**
     * Must run after the content view is set, because the font and visibility calls look up its
     * views.
     */
    void loadRingtoneLists() {
        alarmTitles[0] = getString(R.string.txt_sendy);
        alarmTitles[1] = getString(R.string.txt_baby_bell);
        alarmTitles[2] = getString(R.string.txt_cords);
        alarmTitles[3] = getString(R.string.txt_fm_bell);
        alarmTitles[4] = getString(R.string.txt_hurry);
        alarmTitles[5] = getString(R.string.txt_lead_synth);
        alarmTitles[6] = getString(R.string.txt_lets_play);
        alarmTitles[7] = getString(R.string.txt_sleep_my_baby);
        alarmTitles[8] = getString(R.string.txt_synth_bell);
        alarmTitles[9] = getString(R.string.txt_tack_your_baby);

        alarmResIds[0] = R.raw.alarm_asendy;
        alarmResIds[1] = R.raw.alarm_babybell;
        alarmResIds[2] = R.raw.alarm_chords;
        alarmResIds[3] = R.raw.alarm_fmbells;
        alarmResIds[4] = R.raw.alarm_hurry;
        alarmResIds[5] = R.raw.alarm_leadsynth;
        alarmResIds[6] = R.raw.alarm_letplay;
        alarmResIds[7] = R.raw.alarm_sleepmybaby;
        alarmResIds[8] = R.raw.alarm_synthbell;
        alarmResIds[9] = R.raw.alarm_takeyourbaby;

        notifTitles[0] = getString(R.string.txt_sendy);
        notifTitles[1] = getString(R.string.txt_analog_bells);
        notifTitles[2] = getString(R.string.txt_dreams);
        notifTitles[3] = getString(R.string.txt_echos);
        notifTitles[4] = getString(R.string.txt_here_i_go);
        notifTitles[5] = getString(R.string.txt_listen);
        notifTitles[6] = getString(R.string.txt_little_bells);
        notifTitles[7] = getString(R.string.txt_mini);
        notifTitles[8] = getString(R.string.txt_short_echos);
        notifTitles[9] = getString(R.string.ringtones);

        notifResIds[0] = R.raw.alarm_asendy;
        notifResIds[1] = R.raw.alarm_asendy;
        notifResIds[2] = R.raw.alarm_asendy;
        notifResIds[3] = R.raw.alarm_asendy;
        notifResIds[4] = R.raw.alarm_asendy;
        notifResIds[5] = R.raw.alarm_asendy;
        notifResIds[6] = R.raw.alarm_asendy;
        notifResIds[7] = R.raw.alarm_asendy;
        notifResIds[8] = R.raw.alarm_asendy;
        notifResIds[9] = R.raw.alarm_asendy;

        // A missing font asset is ignored, and the labels keep their current font.
        try {
            Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/CaviarDreams_Bold.ttf");
            Typeface typeface2 = Typeface.createFromAsset(getAssets(), "fonts/Champagne & Limousines Bold.ttf");
            ((TextView) findViewById(R.id.ring_head)).setTypeface(typeface1);
            ((TextView) findViewById(R.id.txt_notification)).setTypeface(typeface1);
            ((TextView) findViewById(R.id.txt_alarm)).setTypeface(typeface2);
        } catch (Exception exception) {
        }
        ((TextView) findViewById(R.id.txt_notification)).setVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        if (this.mediaPlayer != null) this.mediaPlayer.release();
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Stops and resets the player but keeps it. setMediaPlayer releases it when a new player
     * replaces it, and onDestroy releases the last one.
     */
    public void stopPreview() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    public int[] getAlarmResIds() {
        return alarmResIds;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int[] getNotifResIds() {
        return notifResIds;
    }

    /**
     * Opened lazily on first use.
     */
    public final SharedPreferences getPrefs() {
        if (prefs == null)
            prefs = getSharedPreferences("ChildPref", MODE_PRIVATE);
        return prefs;
    }

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    protected void onDestroy() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    public void showAlertSoundsDialog(View view) {
        int selectedIndex = 0;

        // The stored id is read on each opening, so a sound saved by OK is preselected next time.
        // A stored id missing from alarmResIds, including the default 0, leaves index 0 preselected.
        mainRingtoneId = getPrefs().getInt("_main", 0);
        // preselect the stored sound, else the first one
        for (int idx = 0; idx < alarmResIds.length; idx++)
            if (alarmResIds[idx] == mainRingtoneId) {
                selectedIndex = idx;
                break;
            }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_ringtone));
        builder.setSingleChoiceItems(alarmTitles, selectedIndex, new AlarmRingtoneSelectListener(this));
        builder.setPositiveButton(R.string.ok, new AlarmRingtoneSaveListener(this));
        builder.setNegativeButton(R.string.cancel, new AlarmRingtoneCancelListener(this));
        android.app.AlertDialog dialog = builder.create();
        // The dismiss listener runs after OK, Cancel or back, and stops the preview and clears the
        // selection.
        dialog.setOnDismissListener(new AlarmPreviewDismissListener(this));
        dialog.show();
        // Previewing starts as soon as the dialog shows, and the new player replaces (and
        // releases) the previous one.
        setMediaPlayer(MediaPlayer.create(this, alarmResIds[selectedIndex]));
        mediaPlayer.start();
    }

    public void showNotificationSoundsDialog(View view) {
        int selectedIndex = 0;

        // The same reading and fallback to index 0 apply here, using the "_other" key.
        otherRingtoneId = getPrefs().getInt("_other", 0);
        // preselect the stored sound, else the first one
        for (int idx = 0; idx < notifResIds.length; idx++)
            if (notifResIds[idx] == otherRingtoneId) {
                selectedIndex = idx;
                break;
            }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_ringtone));
        builder.setSingleChoiceItems(notifTitles, selectedIndex, new NotifRingtoneSelectListener(this));
        builder.setPositiveButton(R.string.ok, new NotifRingtoneSaveListener(this));
        builder.setNegativeButton(R.string.cancel, new NotifRingtoneCancelListener(this));
        android.app.AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new NotifPreviewDismissListener(this));
        dialog.show();
        // Previewing starts as soon as the dialog shows, and the new player replaces (and
        // releases) the previous one.
        setMediaPlayer(MediaPlayer.create(this, notifResIds[selectedIndex]));
        mediaPlayer.start();
    }
}
