/*
 * Tests the profile screen's sectioned list of children and parents, built from a DatabaseHelper
 * the test fills first. The texts helper flattens the visible TextViews under a view into one
 * "|"-joined string, so the whole list can be checked with one equals. Removal goes through a
 * confirmation dialog. answer clicks a row's remove icon, checks the dialog message and presses
 * the chosen button. The list is then read again after the main looper idles. The database is
 * checked last to prove a removal is not only visual.
 */
package com.garrevio.maverick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrevio.data.Child;
import com.garrevio.data.DatabaseHelper;
import com.garrevio.data.Parent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensProfileTest {

	/** The texts of the visible TextViews under v, in layout order, joined by "|". */
	static String texts(View v) {
		// A hidden or gone view drops its whole subtree, including any visible TextViews inside
		// it.
		if (v.getVisibility() != View.VISIBLE) return "";
		// Buttons are TextViews too, so their labels appear in the joined string.
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static String list(ListView lv) {
		// Idles the main looper first so adapter changes posted by a dialog click are laid out
		// before the rows are read.
		shadowOf(getMainLooper()).idle();
		return texts(lv);
	}

	private static void answer(View removeIcon, int button) {
		removeIcon.performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to remove it?", shadowOf(sure).getMessage().toString());
		// The dialog is the newest one shown, so answer must be called right after the click that
		// opens it.
		sure.getButton(button).performClick();
	}

	@Test
	public void listsChildrenAndParentsAndRemovesOnYes() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.insertChild(new Child("Anna"));
		db.insertChild(new Child("Ben"));
		db.insertParent(new Parent("Mom", 12345678901L));
		Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
		ListView lv = profile.getListView();
		// getChildAt indexes the ListView's current child views, so the indexes used below shift
		// after every removal.
		assertEquals("Profile|Child|Anna|Ben|Parents|Mom|12345678901|", list(lv));

		// No keeps Anna; Yes removes Ben from the list and the database.
		answer(lv.getChildAt(2).findViewById(R.id.imgrowsch_12), AlertDialog.BUTTON_NEGATIVE);
		answer(lv.getChildAt(3).findViewById(R.id.imgrowsch_12), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Profile|Child|Anna|Parents|Mom|12345678901|", list(lv));
		// The parent row (list position 5 now) goes too, and its empty section shows the empty row.
		answer(lv.getChildAt(5).findViewById(R.id.imgrowparent_1), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Profile|Child|Anna|Parents|No records|", list(lv));
		// The removal must also reach the database, not only the adapter: one child, Anna, and no
		// parents are left.
		assertEquals(1, db.getChildren().size());
		assertEquals("Anna", ((Child) db.getChildren().get(0)).getName());
		assertEquals(0, db.getParents().size());

		// The header's back icon closes the screen.
		profile.findViewById(R.id.imgheadermain_1).performClick();
		assertTrue(profile.isFinishing());
	}

	@Test
	public void emptySectionsShowTheEmptyRow() {
		ListView lv = Robolectric.buildActivity(Profile.class).setup().get().getListView();
		assertEquals("Profile|Child|No records|Parents|No records|", list(lv));
	}
}
