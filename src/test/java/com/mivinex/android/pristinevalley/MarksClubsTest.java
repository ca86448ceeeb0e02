/*
 * Exercises play-mode shot marks, the mark counter, driving and moving distances, club selection
 * and the per-club average lengths kept in shared preferences. Each test launches play mode, moves
 * the position with fix or fixAt, and marks with the D-pad centre key or a tap on the green centre
 * button. It then reads view texts, the static fields of PlayPlayMode and GCoreUserData, and the
 * "GCore_Pref" preferences. A mark's distances come from the fixes given before it, so each test
 * sets a fix before every mark it makes.
 */
package com.mivinex.android.pristinevalley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.play.PlayPlayMenu;
import com.mivinex.android.pristinevalley.play.PlayPlayMode;
import com.mivinex.android.pristinevalley.play.PlaySelectClub;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MarksClubsTest extends AppTestBase {
	/**
	 * EAST and TEE are the east and north coordinates that fixAt starts from. CENTRE is the
	 * northing of hole 1's green centre: a fix 150/1852 south of it reads 150 m on the green
	 * centre button.
	 */
	static final double EAST = 12727.1234, TEE = 3739.3900, CENTRE = 3739.5789;
	/**
	 * The activity each test launches; every helper below reads its views through it, so it must
	 * be set first.
	 */
	PlayPlayMode pm;

	/** A fix this many metres north of hole 1's back tee. */
	void fixAt(double metres) {
		// Dividing by 1852 turns metres into minutes of latitude, since one minute is 1852 m, so
		// fixAt(100) moves the fix about 0.054 north with east unchanged.
		fix(EAST, TEE + metres / 1852);
	}

	String text(int id) {
		// The id must name a TextView or a subclass such as Button, or the cast fails.
		return ((TextView) pm.findViewById(id)).getText().toString();
	}

	int number(int id) {
		// Throws NumberFormatException while the view shows text such as "Mark 1", so callers read
		// numbers only once such text is gone.
		return Integer.parseInt(text(id));
	}

	void dpadMark() {
		// Calls onKeyDown directly with only the down event; the tests show a mark is made without
		// any key-up.
		pm.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	int background(View v) {
		// Uses the Robolectric shadow to get the resource id the background drawable was created
		// from, so club icons compare as R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE; these are the preferences where the app keeps key_al_*
		// and key_ac_* per club.
		return app.getSharedPreferences("GCore_Pref", 0);
	}

	@Test
	public void markShowsCountThenDistanceAndCounterShowsMarks() throws Exception {
		pm = launchPlayMode();
		fixAt(0);
		TextView centre = pm.findViewById(R.id.bt_greencenter);
		// The size is recorded here so the check after the banner shows that the "Mark" text
		// leaves the button's text size as it was.
		float size = centre.getTextSize();
		centre.performClick();
		assertEquals("Mark 1", text(R.id.bt_greencenter));
		// After 2100 ms the banner has gone and the button shows the centre distance rounded half
		// up, e.g. 349.6 + 0.5 truncates to 350.
		idleFor(2100);
		assertEquals(size, centre.getTextSize(), 0.01);
		assertEquals(String.valueOf((int) (GCoreMapDisplay.GetCenterLength() + 0.5)), text(R.id.bt_greencenter));
		assertEquals(350, number(R.id.bt_greencenter), 2);
		fixAt(100);
		dpadMark();
		assertEquals("Mark 2", text(R.id.bt_greencenter));
		// The counter is read only after a draw, which is when the test expects it to be updated.
		draw();
		assertEquals("2", text(R.id.tv_markcounter));
		// Each click on the counter flips the static drawMark flag: on first, then off.
		pm.findViewById(R.id.bt_markcounter).performClick();
		assertTrue(PlayPlayMode.drawMark);
		draw();
		pm.findViewById(R.id.bt_markcounter).performClick();
		assertFalse(PlayPlayMode.drawMark);
	}

	@Test
	public void movingAndDrivingAfterTwoMarks() throws Exception {
		pm = launchPlayMode();
		fixAt(0);
		dpadMark();
		fixAt(100);
		dpadMark();
		fixAt(150);
		// The marks at 0 and 100 m close a 100 m shot, which driving shows; moving is the 50 m
		// from the last mark to the fix at 150 m.
		assertEquals(100, number(R.id.tv_driving), 1);
		assertEquals(50, number(R.id.tv_moving), 1);
	}

	@Test
	public void deleteMarkFromPlayMenu() throws Exception {
		pm = launchPlayMode();
		fixAt(0);
		dpadMark();
		fixAt(100);
		dpadMark();
		draw();
		assertEquals("2", text(R.id.tv_markcounter));
		pm.findViewById(R.id.bt_playmenu).performClick();
		// waitForStart yields the intent play mode started for the menu, and open runs that
		// activity from it.
		PlayPlayMenu menu = open(PlayPlayMenu.class, waitForStart(PlayPlayMenu.class, 5000));
		shadowOf(menu.getListView()).performItemClick(PlayPlayMenu.PLAY_DELETEMARK);
		assertTrue(menu.isFinishing());
		draw();
		assertEquals("1", text(R.id.tv_markcounter));
	}

	@Test
	public void selectClubScreenOkAndBack() throws Exception {
		pm = launchPlayMode();
		View selectClub = pm.findViewById(R.id.bt_selectclub);
		selectClub.performClick();
		PlaySelectClub sc = open(PlaySelectClub.class, waitForStart(PlaySelectClub.class, 5000));
		Button driver = sc.findViewById(R.id.bt_club_d1), i7 = sc.findViewById(R.id.bt_club_i7);
		// "O" marks the selected club; with no earlier choice the driver is selected.
		assertEquals("O", driver.getText().toString());
		i7.performClick();
		// Selection is single: picking the 7 iron clears the driver's mark.
		assertEquals("", driver.getText().toString());
		assertEquals("O", i7.getText().toString());
		sc.findViewById(R.id.bt_selectok).performClick();
		assertTrue(sc.isFinishing());
		// OK commits club number 14 and shows the 7 iron icon on play mode's club button.
		assertEquals(14, GCoreUserData.club_number);
		assertEquals(R.drawable.icon_i7, background(PlayPlayMode.buttonSelectedClub));

		selectClub.performClick();
		sc = open(PlaySelectClub.class, waitForStart(PlaySelectClub.class, 5000));
		assertEquals("O", ((Button) sc.findViewById(R.id.bt_club_i7)).getText().toString());
		sc.findViewById(R.id.bt_club_pw).performClick();
		// Back after picking the pitching wedge discards the choice, so the club number stays 14.
		sc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		sc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(sc.isFinishing());
		assertEquals(14, GCoreUserData.club_number);
		assertEquals(R.drawable.icon_i7, background(PlayPlayMode.buttonSelectedClub));
	}

	@Test
	public void automaticClubFor150MetresIsFiveIron() throws Exception {
		pm = launchPlayMode();
		// 150 m south of the green centre and slightly west; the automatic choice for that length
		// is club 12, the 5 iron.
		fix(EAST - 0.0001, CENTRE - 150.0 / 1852);
		assertEquals(150, number(R.id.bt_greencenter), 1);
		assertEquals(12, GCoreUserData.club_number);
		assertEquals(R.drawable.icon_i5, background(PlayPlayMode.buttonSelectedClub));
	}

	/** The club dialog's rows: 4 views per mark, the club icon the third child of the first. */
	ViewGroup clubRows(AlertDialog dialog) {
		// The rows sit in the only child of the dialog layout's first ScrollView.
		ViewGroup layout = (ViewGroup) shadowOf(dialog).getView();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ScrollView) {
				return (ViewGroup) ((ScrollView) layout.getChildAt(i)).getChildAt(0);
			}
		}
		throw new AssertionError("no club rows");
	}

	/** Modify on the shot's row, then the club chosen on the select club screen and OK. */
	void modify(AlertDialog dialog, int shot, int buttonId) {
		// Each mark takes four children in the row list, so shot n's row is child n * 4; its child
		// 4 is the Modify button.
		ViewGroup row = (ViewGroup) clubRows(dialog).getChildAt(shot * 4);
		row.getChildAt(4).performClick();
		Intent intent = waitForStart(PlaySelectClub.class, 5000);
		PlaySelectClub sc = open(PlaySelectClub.class, intent);
		sc.findViewById(buttonId).performClick();
		sc.findViewById(R.id.bt_selectok).performClick();
		// The club screen's result is not passed on to pm by itself, so pm is handed RESULT_OK
		// with null data for the same intent.
		shadowOf(pm).receiveResult(intent, Activity.RESULT_OK, null);
	}

	@Test
	public void longPressListsMarksModifySaveAndBackAsks() throws Exception {
		pm = launchPlayMode();
		fixAt(0); // 350 m: driver
		dpadMark();
		fix(EAST, CENTRE - 150.0 / 1852); // 5 iron
		dpadMark();
		pm.findViewById(R.id.bt_selectclub).performLongClick();
		AlertDialog clubs = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ViewGroup rows = clubRows(clubs);
		// Two marks give eight children, four per mark.
		assertEquals(8, rows.getChildCount());
		ViewGroup first = (ViewGroup) rows.getChildAt(0), second = (ViewGroup) rows.getChildAt(4);
		assertEquals("(1)", ((Button) first.getChildAt(0)).getText().toString());
		assertEquals(R.drawable.icon_d1, background(first.getChildAt(2)));
		assertEquals(R.drawable.icon_i5, background(second.getChildAt(2)));
		assertEquals(pm.getString(R.string.system_modify), ((Button) first.getChildAt(4)).getText().toString());

		modify(clubs, 0, R.id.bt_club_w3);
		assertEquals(R.drawable.icon_w3, background(first.getChildAt(2)));
		// The change shows in the dialog only; the marker keeps club 1 until the positive button
		// saves it as 2.
		assertEquals(1, GCoreUserData.marker[0].club[0]);
		clubs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(2, GCoreUserData.marker[0].club[0]);

		pm.findViewById(R.id.bt_selectclub).performLongClick();
		clubs = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		modify(clubs, 1, R.id.bt_club_i6);
		// Cancelling with an unsaved change opens a dialog titled system_changed. The marker keeps
		// 12 until that dialog's positive button stores 13.
		clubs.cancel();
		idleFor(0);
		AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(pm.getString(R.string.system_changed), shadowOf(quit).getTitle().toString());
		assertEquals(12, GCoreUserData.marker[0].club[1]);
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(13, GCoreUserData.marker[0].club[1]);
	}

	@Test
	public void closedShotGoesIntoAverageAndIsReadBack() throws Exception {
		pm = launchPlayMode();
		fixAt(0);
		dpadMark();
		fixAt(100);
		dpadMark(); // closes the driver's 100 m shot
		// key_al_d1 holds the driver's average length and key_ac_d1 its shot count.
		assertEquals(100, prefs().getInt("key_al_d1", 0), 1);
		assertEquals(1, prefs().getInt("key_ac_d1", 0));
		// Zeroing the driver's in-memory slot (index 1) before launchMain proves the values come
		// back from the preferences.
		GCoreUserData.userAverageLength[1] = GCoreUserData.userAverageCount[1] = 0;
		launchMain();
		assertEquals(100, GCoreUserData.userAverageLength[1], 1);
		assertEquals(1, GCoreUserData.userAverageCount[1]);
	}

	@Test
	public void averageOfSeveralShotsWithOneClub() throws Exception {
		// The seeded state is three earlier driver shots averaging 200 m.
		prefs().edit().putInt("key_al_d1", 200).putInt("key_ac_d1", 3).commit();
		pm = launchPlayMode();
		fixAt(0);
		dpadMark();
		fixAt(100);
		dpadMark();
		assertEquals(175, GCoreUserData.userAverageLength[1], 1); // (3 * 200 + 100) / 4
		fixAt(120); // still the driver at 230 m to the centre
		dpadMark();
		assertEquals(5, prefs().getInt("key_ac_d1", 0));
		assertEquals(144, prefs().getInt("key_al_d1", 0), 1); // (4 * 175 + 20) / 5
		// Only the club used for the shot is updated; the 3 wood's count stays 0.
		assertEquals(0, prefs().getInt("key_ac_w3", 0));
	}

	@Test
	public void tenthMarkIsRefusedAndDeleteOnEmptyHoleDoesNothing() throws Exception {
		pm = launchPlayMode();
		pm.findViewById(R.id.bt_playmenu).performClick();
		PlayPlayMenu menu = open(PlayPlayMenu.class, waitForStart(PlayPlayMenu.class, 5000));
		// Deleting on a hole with no marks leaves the counter at "0" and mark_idx at 0, not below.
		shadowOf(menu.getListView()).performItemClick(PlayPlayMenu.PLAY_DELETEMARK);
		draw();
		assertEquals("0", text(R.id.tv_markcounter));
		assertEquals(0, GCoreUserData.mark_idx[0]);

		// Nine marks at 10 to 90 m fill every slot the hole allows.
		for (int i = 1; i <= 9; i++) {
			fixAt(i * 10);
			dpadMark();
		}
		assertEquals("Mark 9", text(R.id.bt_greencenter));
		fixAt(100);
		// The tenth mark is refused: the banner still reads "Mark 9", the count stays 9, and slot
		// 8 still holds the 90 m fix rather than the 100 m one.
		dpadMark();
		assertEquals("Mark 9", text(R.id.bt_greencenter));
		assertEquals(9, GCoreUserData.mark_idx[0]);
		assertEquals(TEE + 90 / 1852.0, GCoreUserData.marker[0].y[8], 1e-6);
		draw();
		assertEquals("9", text(R.id.tv_markcounter));
	}
}
