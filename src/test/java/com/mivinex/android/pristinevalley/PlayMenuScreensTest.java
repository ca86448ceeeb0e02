/*
 * Covers the twelve rows of the play menu and the screens they open: hole note, course
 * information, green map and slope, set pin, pin distance and the help screens. Most tests call
 * start() first, which puts play mode on hole 1 with hand-entered results. They then reach a
 * screen through the menu, a map tap, or by running the activity with an empty intent. Checks read
 * a screen's views as newline-joined text and capture drawn lines through a Canvas subclass. They
 * compare the pin with GCoreMapDisplay.currCenter and the hole's pin fields. Results of screens
 * started for a result are handed back with receiveResult.
 */
package com.mivinex.android.pristinevalley;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain._course_;
import com.mivinex.android.pristinevalley.GCoreMain._data_;
import com.mivinex.android.pristinevalley.play.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayMenuScreensTest extends AppTestBase {
	private PlayPlayMode play;

	/** Play mode on hole 1, 100 m from its tee, results entered by hand (no score entry on a hole change). */
	private _course_ start() throws Exception {
		play = launchPlayMode();
		// The flag is set after launch and before the fix, so the fix does not lead to score
		// entry.
		PlayPlayMode.resultManual = true;
		// 0.054 minutes north of hole 1's tee, about 100 m.
		fix(12727.1234, 3739.4440);
		return GCoreMain.CourseData;
	}

	private PlayPlayMenu menu() {
		play.findViewById(R.id.bt_playmenu).performClick();
		return open(PlayPlayMenu.class, waitForStart(PlayPlayMenu.class, 5000));
	}

	private static void tap(View v, Point p) {
		// The down and up share one point and come 50 ms apart, starting at the current uptime.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	private static View content(Activity a) {
		// The content frame's first child is the screen's root layout.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String texts(View v) {
		// A TextView, which includes Button and EditText, yields its text and "\n"; groups are
		// walked in child order, and other views yield nothing.
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** The lines the view draws, as "x1,y1,x2,y2". */
	private static List<String> lines(View v) {
		List<String> drawn = new ArrayList<>();
		// Each drawLine is recorded with its coordinates truncated to int, and every other draw
		// call goes to the real canvas.
		v.draw(new Canvas(Bitmap.createBitmap(GCoreMain.displayWidth, GCoreMain.displayHeight, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
				drawn.add((int) x1 + "," + (int) y1 + "," + (int) x2 + "," + (int) y2);
			}
		});
		return drawn;
	}

	/** Whether an arrow head stands at the end of the hole's first slope record, on the enlarged green. */
	private static boolean slopeArrow(List<String> lines, _course_ cp) {
		GCoreMain._mapdata_ lp = cp.hole[cp.h_offset].greenslope[0];
		// The last point of the current hole's first slope record, placed on the green view. A
		// drawn line starting exactly there counts as the arrow head.
		Point b = GCoreMapDisplay.GetPointFromGreen(cp, lp.data[lp.count - 1].x, lp.data[lp.count - 1].y, 19);
		return lines.stream().anyMatch(l -> l.startsWith(b.x + "," + b.y + ","));
	}

	/** A point on the enlarged green, 5 m past the green's centre (north, the hole runs north). */
	private static Point onGreen(_course_ cp) {
		_data_ c = cp.hole[cp.h_offset].center[0];
		// 5 / 1852 minutes north is 5 m past the centre.
		return GCoreMapDisplay.GetPointFromGreen(cp, c.x, c.y + 5 / 1852.0, 19);
	}

	private static void assertPinAt(_course_ cp, double north) {
		_data_ c = cp.hole[cp.h_offset].center[0];
		assertEquals(c.x, GCoreMapDisplay.currCenter.x, 0.0001);
		// 0.0001 minutes is about 0.19 m; the pin centre must equal currCenter, and a nonzero
		// pin_x or pin_y shows the pin is set.
		assertEquals(north, GCoreMapDisplay.currCenter.y, 0.0001);
		assertEquals(GCoreMapDisplay.currCenter.y, cp.hole[cp.h_offset].pin_center[0].y, 1e-9);
		assertTrue(cp.hole[cp.h_offset].pin_x[0] != 0 || cp.hole[cp.h_offset].pin_y[0] != 0);
	}

	private void assertStarts(Activity from, Class<?> cls, boolean forResult) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		// A plain start is recorded with a negative request code, so requestCode >= 0 means
		// started for a result.
		assertEquals(forResult, started.requestCode >= 0);
	}

	@Test
	public void playMenuListsTwelveRowsAndEachRowWorks() throws Exception {
		_course_ cp = start();
		PlayPlayMenu menu = menu();
		ListView list = menu.getListView();
		assertEquals(12, list.getAdapter().getCount());
		// Each row's "icon" entry must be set, not 0.
		for (int i = 0; i < 12; i++) assertNotEquals(0, ((Map<?, ?>) list.getAdapter().getItem(i)).get("icon"));

		// Row index to screen. The null rows, 0 and 7 to 9, act in place instead of starting a
		// screen.
		Class<?>[] screens = { null, PlayHoleNote.class, PlayCourseInformation.class, PlayGreenSlope.class, PlayPinDistance.class,
				PlayAdjustHole.class, PlaySetPin.class, null, null, null, PlayMenuHelp.class, PlayScreenHelp.class };
		for (int i = 0; i < 12; i++) {
			if (screens[i] == null) continue;
			list.performItemClick(null, i, i);
			// Only rows 4 to 6 start their screen for a result.
			assertStarts(menu, screens[i], i >= 4 && i <= 6);
		}
		// Result mode asks in a dialog and leaves the menu open.
		list.performItemClick(null, 9, 9);	// result mode
		assertEquals(menu.getString(R.string.result_mode), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(menu.isFinishing());
		open(PlayScreenHelp.class, new Intent());

		// The flag is cleared first so the check below shows that row 0 sets it.
		PlayPlayMode.setNeedsUpdate = false;
		list.performItemClick(null, 0, 0);	// delete mark
		assertTrue(menu.isFinishing());
		assertTrue(PlayPlayMode.setNeedsUpdate);

		// A set pin and a moved centre, which reset pin must clear and move back to the green
		// centre.
		cp.hole[0].pin_x[0] = 5;
		GCoreMapDisplay.currCenter.y += 0.001;
		menu = menu();
		menu.getListView().performItemClick(null, 8, 8);	// reset pin
		assertTrue(menu.isFinishing());
		assertEquals(0, cp.hole[0].pin_x[0]);
		assertEquals(cp.hole[0].center[0].y, GCoreMapDisplay.currCenter.y, 1e-9);

		menu = menu();
		menu.getListView().performItemClick(null, 7, 7);	// delete adjust
		assertTrue(menu.isFinishing());
	}

	@Test
	public void holeNoteAndCourseInformation() throws Exception {
		_course_ cp = start();
		String note = texts(content(open(PlayHoleNote.class, new Intent())));
		// The note starts with the hole line, then the note text.
		assertTrue(note, note.startsWith("Hole V1, Par 4, Handicap 7\nCarry the creek"));

		String info = texts(content(open(PlayCourseInformation.class, new Intent())));
		// The header is the club name and the "(PristineValley)" suffix, then one Hole, Par and
		// Handicap table per course.
		assertTrue(info, info.startsWith(cp.clubname_kr + " (PristineValley)\nCourse Valley\nHole\nPar\nHandicap\nV1\n4\n7\nV2\n4\n3\n"));
		assertTrue(info, info.contains("Course Lake\nHole\nPar\nHandicap\nL10\n"));
		assertTrue(info, info.endsWith("L18\n4\n10\n"));
	}

	@Test
	public void setPinFromMenuMeasuresToThePin() throws Exception {
		_course_ cp = start();
		double before = GCoreMapDisplay.GetCenterLength();
		PlayPlayMenu menu = menu();
		menu.getListView().performItemClick(null, 6, 6);
		IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
		PlaySetPin setPin = open(PlaySetPin.class, started.intent);
		View green = content(setPin);

		// A tap at (2, 2) is off the green and leaves the screen open.
		tap(green, new Point(2, 2));	// off the green: nothing
		assertFalse(setPin.isFinishing());

		tap(green, onGreen(cp));
		assertTrue(setPin.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setPin).getResultCode());
		// The set-pin result is handed to the menu, which then finishes as well.
		shadowOf(menu).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(menu.isFinishing());

		assertPinAt(cp, cp.hole[0].center[0].y + 5 / 1852.0);
		// The hole runs north from the player, so a pin 5 m past the centre adds 5 m.
		assertEquals(before + 5, GCoreMapDisplay.GetCenterLength(), 0.5);
		draw();
		assertEquals(String.valueOf((int) (GCoreMapDisplay.GetCenterLength() + 0.5)), PlayPlayMode.greenCenter.getText().toString());
	}

	@Test
	public void greenTapOpensGreenMapWithSlopesOrSetPin() throws Exception {
		_course_ cp = start();
		Point g = GCoreMapDisplay.GetPointByOffsetFromView(cp.hole[0].center[0].x, cp.hole[0].center[0].y);
		// Tapping where the green centre is drawn opens the green map.
		tap(PlayPlayMode.viewPlayMode, g);
		PlayGreenMap map = open(PlayGreenMap.class, waitForStart(PlayGreenMap.class, 5000));
		assertEquals(map.getString(R.string.play_greenmap), map.getTitle().toString());
		View green = content(map);
		assertTrue(slopeArrow(lines(green), cp));
		// A tap on the green map sets the pin there and closes the map.
		tap(green, onGreen(cp));
		assertTrue(map.isFinishing());
		assertPinAt(cp, cp.hole[0].center[0].y + 5 / 1852.0);

		// curr_hole counts from 0, so 1 is hole 2; there a long press on the green button opens
		// set pin.
		fix(12727.1934, 3739.4440);	// hole 2: no slope records
		assertEquals(1, cp.curr_hole);
		play.findViewById(R.id.bt_selectgreen).performLongClick();
		assertNotNull(waitForStart(PlaySetPin.class, 5000));
	}

	@Test
	public void greenSlopeShowsRecordsOrSaysThereAreNone() throws Exception {
		_course_ cp = start();
		PlayPlayMenu menu = menu();
		menu.getListView().performItemClick(null, 3, 3);
		PlayGreenSlope slope = open(PlayGreenSlope.class, shadowOf(menu).getNextStartedActivity());
		View green = content(slope);
		assertTrue(slopeArrow(lines(green), cp));
		String none = slope.getString(R.string.green_slope_none);
		assertFalse(texts(slope.findViewById(android.R.id.content)).contains(none));
		// On the slope screen a tap changes nothing: the screen stays open and pin_x stays 0.
		tap(green, onGreen(cp));	// to look at only
		assertFalse(slope.isFinishing());
		assertEquals(0, cp.hole[0].pin_x[0]);

		fix(12727.1934, 3739.4440);
		// Opened again on hole 2, the screen shows the green_slope_none text.
		slope = Robolectric.buildActivity(PlayGreenSlope.class).setup().get();
		assertTrue(texts(slope.findViewById(android.R.id.content)).contains(none));
	}

	@Test
	public void pinDistanceFromFrontEdgeInTheCurrentUnit() throws Exception {
		_course_ cp = start();
		double front = GCoreMapDisplay.GetGreenEdges(cp)[0];
		play.findViewById(R.id.bt_pindist).performClick();
		PlayPinDistance pin = open(PlayPinDistance.class, waitForStart(PlayPinDistance.class, 5000));
		ViewGroup base = (ViewGroup) content(pin);
		// Child 1 of the root is the distance field and child 2 the OK button.
		EditText edit = (EditText) base.getChildAt(1);
		Button ok = (Button) base.getChildAt(2);
		for (String bad : new String[] { "", "abc" }) {
			// Resetting first makes the latest toast the one this click raised.
			ShadowToast.reset();
			edit.setText(bad);
			ok.performClick();
			assertEquals(pin.getString(R.string.pin_distance_invalid), ShadowToast.getTextOfLatestToast());
			assertFalse(pin.isFinishing());
			assertEquals(0, cp.hole[0].pin_x[0]);
		}
		edit.setText("10");
		ok.performClick();
		assertTrue(pin.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
		// The pin goes the entered distance past the front edge, so the centre distance becomes
		// front + 10.
		assertEquals(front + 10, GCoreMapDisplay.GetCenterLength(), 1);
		assertTrue(cp.hole[0].pin_x[0] != 0 || cp.hole[0].pin_y[0] != 0);

		// SetUnit switches to yards, so "20" is read as yards and compared with the front edge
		// converted by ToUnit. The second call switches back.
		GCoreUtils.SetUnit();	// yards: 20 yd past the front
		pin = open(PlayPinDistance.class, new Intent());
		base = (ViewGroup) content(pin);
		((EditText) base.getChildAt(1)).setText("20");
		base.getChildAt(2).performClick();
		assertEquals(GCoreMapDisplay.ToUnit(front) + 20, GCoreMapDisplay.GetCenterLength(), 1);
		GCoreUtils.SetUnit();
	}

	@Test
	public void pinSetWhileStandingNearANorthSouthLineKeepsTheGreensEdges() throws Exception {
		play = launchPlayMode();
		fix(12727.1235, 3739.3900); // 15 cm east of hole 1's tee-to-green line
		play.findViewById(R.id.bt_pindist).performClick();
		PlayPinDistance pin = open(PlayPinDistance.class, waitForStart(PlayPinDistance.class, 5000));
		ViewGroup base = (ViewGroup) content(pin);
		((EditText) base.getChildAt(1)).setText("25");
		base.getChildAt(2).performClick();
		draw();
		// course text, hole 1: the green runs from 1809 to 1971 ten-thousandths of a minute north of
		// the tee on that line, 335 and 365 m; the pin stands 25 m past the front
		assertEquals("360 335 365", PlayPlayMode.greenCenter.getText() + " " + PlayPlayMode.greenFront.getText() + " " + PlayPlayMode.greenBack.getText());
	}

	@Test
	public void menuHelpHasARowPerMenuRow() throws Exception {
		start();
		PlayMenuHelp help = open(PlayMenuHelp.class, new Intent());
		ViewGroup rows = (ViewGroup) ((ViewGroup) content(help)).getChildAt(0);
		// Row i of the menu is child i + 1. Each row holds a Button at child 1 and, at child 3, a
		// group with the title in an EditText and a description that is not empty.
		assertEquals(14, rows.getChildCount());	// two bars and twelve rows
		String[] titles = help.getResources().getStringArray(R.array.str_play_menu);
		for (int i = 0; i < 12; i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i + 1);
			assertTrue(row.getChildAt(1) instanceof Button);
			ViewGroup text = (ViewGroup) row.getChildAt(3);
			assertEquals(titles[i], ((EditText) text.getChildAt(0)).getText().toString());
			assertFalse(((TextView) text.getChildAt(1)).getText().toString().isEmpty());
		}
	}
}
