/*
 * Launches Splash, runs its 2 s delay, then builds whatever activity Splash started, passing the
 * same intent so its extras arrive. The opened screen's name and visible texts are printed to
 * standard output, so nothing is asserted beyond the launch not throwing.
 */
package com.garrevio.maverick;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does: Splash, its 2 s delay, then the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Advances the main looper's clock by 2000 ms so the delayed start posted by Splash runs.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Throws if no activity was started or the target class is not an Activity, which fails
		// the test.
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, next).setup().get();
		System.out.println("Opened: " + type.getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	// Prints the text of each visible TextView (Buttons included), in layout order.
	private static void print(View v) {
		// A hidden view hides all its descendants; empty texts are skipped to keep the output
		// short.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
