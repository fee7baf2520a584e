/*
 * Alarm screen: it shows a message naming the child stored in "_prev_child" and loops a sound
 * until the activity is destroyed. The sound comes from the "_other" preference, falling back to
 * the built-in bell. OK cancels the notification with id 1 and closes the screen.
 */
package com.garrevio.maverick;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PickAlert extends android.support.v4.app.FragmentActivity
{
    /**
     * The fallback sound, used both as the preference default and when the stored resource cannot
     * be played.
     */
    private final int alarmSound = R.raw.alarm_babybell;
    private Context context;
    private SharedPreferences prefs;
    private MediaPlayer player;

    private Context getContext()
    {
        if (context == null)
            context = this;
        return context;
    }

    /**
     * Opens the same "ChildPref" file the other screens use, lazily on first access.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null)
            prefs = getContext().getSharedPreferences("ChildPref", Context.MODE_PRIVATE);
        return prefs;
    }

    public void OK(View view) {
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pick_alert);
        String name;
        // If a font asset fails to load, the error is swallowed and the default typefaces remain.
        try
        {
            Typeface messageFont = Typeface.createFromAsset(getAssets(), "fonts/big_noodle_titling.ttf");
            Typeface buttonFont = Typeface.createFromAsset(getAssets(), "fonts/CaviarDreams_Bold.ttf");
            ((TextView)findViewById(R.id.txtPick_msg)).setTypeface(messageFont);
            ((Button)findViewById(R.id.btn_ok)).setTypeface(buttonFont);
        }
        catch (Exception e)
        {
        }
        name = getPrefs().getString("_prev_child", "");
        String message;
        // An empty stored name becomes the generic child string; the font tag colors the name once
        // Html.fromHtml renders it.
        name = "<font color=#E584E5>" + (name.equalsIgnoreCase("") ? getString(R.string.child) : name) + "</font>";
        Log.e("", "name  : " + name);
        message = getString(R.string.cancel) + name;
        ((TextView)findViewById(R.id.txtPick_msg)).setText(Html.fromHtml(message));

        // "_other" holds a raw resource id for the sound; alarm_babybell is used when it is unset
        // or no longer plays.
        player = MediaPlayer.create(getContext(), getPrefs().getInt("_other", alarmSound));
        if (player == null) player = MediaPlayer.create(getContext(), alarmSound);
        // Loops until onDestroy releases the player; the only way the sound stops is by closing
        // the screen.
        player.setLooping(true);
        player.start();
    }

    protected void onDestroy() {
        // Releasing stops playback and frees the player; the null check covers a destroy before
        // playback was set up.
        if (player != null)
            player.release();
        super.onDestroy();
    }
}
