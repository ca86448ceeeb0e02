/*
 * Runs the play map the way a user does, under legacy graphics mode so that ShadowCanvas records
 * each path, circle, rect, bitmap and text the map draws. Tests launch play mode, set fixes, and
 * tap, drag and press Back on PlayPlayMode.viewPlayMode or the activity. They check distance
 * labels, unit switching, target mode, the drag offset, the camera chooser, manual hole and green
 * selection, and pin reset. They also check hole adjustment saved in an ini file and reloaded on
 * the next launch, and GCoreMapDisplay's transforms called directly. State is shared through
 * static fields of GCoreMapDisplay (statically imported), PlayPlayMode, GCoreUserData and
 * GCoreUtils.
 */
package com.mivinex.android.pristinevalley;

import static com.mivinex.android.pristinevalley.GCoreMapDisplay.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain._course_;
import com.mivinex.android.pristinevalley.GCoreMain._hole_;
import com.mivinex.android.pristinevalley.play.*;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

/** The play map, run as a user runs it: legacy graphics record what the map draws. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PlayMapTest extends AppTestBase {
	/**
	 * The play-mode activity that back() and the view lookups act on.
	 */
	PlayPlayMode play;

	@Test
	public void holeDistancesUnitTargetDragCameraAndBack() throws Exception {
		play = launchPlayMode();
		fix(12727.1234, 3739.3900);
		ShadowCanvas c = frame();
		Set<Integer> colours = new HashSet<>();
		// Gathers the colour of every recorded path paint; each ground colour below must appear at
		// least once.
		for (int i = 0; i < c.getPathPaintHistoryCount(); i++) colours.add(c.getDrawnPathPaint(i).getColor());
		for (int colour : new int[] { COLOR_ROUGH, COLOR_FAIRWAY, COLOR_SAND, COLOR_WATER, COLOR_GREEN, COLOR_OB })
			assertTrue(colours.contains(colour));
		assertEquals(5, c.getCirclePaintHistoryCount()); // trees
		assertEquals(4, c.getRectPaintHistoryCount()); // tee points
		// The canvas description names the drawables drawn, here the pin flag and ball bitmaps.
		assertTrue(c.getDescription().contains("and_pinflag"));
		assertTrue(c.getDescription().contains("and_ball"));
		int centre = num(PlayPlayMode.greenCenter), front = num(PlayPlayMode.greenFront), back = num(PlayPlayMode.greenBack);
		assertEquals(350, centre, 3);
		assertTrue(front < centre && centre < back);
		// 0.054 minutes north is about 100 m (0.054 * 1852), so all three green distances drop by
		// 100.
		fix(12727.1234, 3739.4440);
		assertEquals(centre - 100, num(PlayPlayMode.greenCenter), 2);
		assertEquals(front - 100, num(PlayPlayMode.greenFront), 2);
		assertEquals(back - 100, num(PlayPlayMode.greenBack), 2);

		Button unit = play.findViewById(R.id.bt_selectunit);
		unit.performClick();
		draw();
		// The first click switches to yards: 250 m / 0.9144 is about 273 yd; a second click
		// returns to metres.
		assertEquals(250 / 0.9144, num(PlayPlayMode.greenCenter), 3);
		assertEquals(R.drawable.and_yard, shadowOf(unit.getBackground()).getCreatedFromResId());
		unit.performClick();
		draw();
		assertEquals(250, num(PlayPlayMode.greenCenter), 2);
		assertEquals(R.drawable.and_meter, shadowOf(unit.getBackground()).getCreatedFromResId());

		// target: the selected club's length along the fairway, the rest on to the green
		play.findViewById(R.id.bt_target).performClick();
		assertTrue(PlayPlayMode.ipMode);
		c = frame();
		int texts = c.getTextHistoryCount();
		// The last two texts drawn are the distance to the target and from the target to the
		// green; together they make the 250 m to the centre.
		int toTarget = Integer.parseInt(c.getDrawnTextEvent(texts - 2).text), toGreen = Integer.parseInt(c.getDrawnTextEvent(texts - 1).text);
		assertEquals(GCoreUserData.userClubLength[GCoreUserData.club_number], toTarget, 4);
		assertEquals(250, toTarget + toGreen, 4);
		play.findViewById(R.id.bt_target).performClick();
		assertFalse(PlayPlayMode.ipMode);
		// Target mode is turned on again so that Back can be seen to turn it off without finishing
		// the activity.
		play.findViewById(R.id.bt_target).performClick();
		back();
		assertFalse(PlayPlayMode.ipMode);
		assertFalse(play.isFinishing());
		draw();

		touch(MotionEvent.ACTION_DOWN, DISPLAY_BASE_X, DISPLAY_BASE_Y - 20);
		touch(MotionEvent.ACTION_MOVE, DISPLAY_BASE_X + 30, DISPLAY_BASE_Y);
		touch(MotionEvent.ACTION_UP, DISPLAY_BASE_X + 30, DISPLAY_BASE_Y);
		// Down at (base, base - 20) and release at (base + 30, base) leaves an offset of (30, 20).
		assertEquals(new PointF(30, 20), offsetValue);
		// The offset is still set at 9000 ms and back to zero by 10000 ms, so the map recentres
		// between those times.
		idleFor(9000);
		assertEquals(30, offsetValue.x, 0);
		idleFor(1000);
		assertEquals(new PointF(0, 0), offsetValue);

		String[] actions = { MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE };
		// Chooser row 0 starts image capture and row 1 video capture.
		for (int row = 0; row < 2; row++) {
			play.findViewById(R.id.bt_camera).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
			idleFor(0);
			assertEquals(actions[row], shadowOf(app).getNextStartedActivity().getAction());
		}

		// Back with no mode active finishes play mode, and by then no location listeners remain
		// registered.
		back();
		assertTrue(play.isFinishing());
		assertTrue(shadowOf((LocationManager) app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void menuButtonIsWholeOnTheScreenAndATapOnItOpensThePlayMenu() throws Exception {
		play = launchPlayMode();
		fix(12727.1234, 3739.3900);
		View menu = play.findViewById(R.id.bt_playmenu);
		Rect seen = new Rect();
		assertTrue(menu.getGlobalVisibleRect(seen));
		// Equal visible and full sizes show the button is not clipped by the screen.
		assertEquals(menu.getWidth() + "x" + menu.getHeight(), seen.width() + "x" + seen.height());
		View window = play.getWindow().getDecorView();
		// Dispatching through the decor view sends the tap through the whole view hierarchy, as a
		// real touch would be.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
		assertNotNull(waitForStart(PlayPlayMenu.class, 5000));
	}

	@Test
	public void manualModeSelectHoleGreensAndPreview() throws Exception {
		play = launchPlayMode();
		menu(PlayPlayMenu.PLAY_RESULTMODE);
		// The negative button of the result-mode dialog selects manual results.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertTrue(PlayPlayMode.resultManual);
		fix(12727.1934, 3739.3910);
		// The fix lies on hole 2, and the label follows it.
		assertEquals("V2 P4 H3", label());
		assertEquals(365, num(PlayPlayMode.greenCenter), 3);

		AlertDialog holes = holes();
		find(shadowOf(holes).getView(), "3").performClick();
		assertEquals("V3 P4 H11", label());
		fix(12727.2534, 3739.5400); // left of the middle, 52 m short of the left green
		int left = num(PlayPlayMode.greenCenter);
		Button green = play.findViewById(R.id.bt_selectgreen);
		// Switching greens selects green 1 with the right-green icon; its centre is more than 5 m
		// farther than the left one.
		green.performClick();
		draw();
		assertEquals(1, GCoreMapDisplay.GetCurrentGreen());
		assertEquals(R.drawable.and_rgreen, shadowOf(green.getBackground()).getCreatedFromResId());
		assertTrue(num(PlayPlayMode.greenCenter) > left + 5);
		_hole_ hp = GCoreMain.CourseData.hole[2];
		// Tapping where green 0's centre is drawn switches back to green 0 and its original
		// distance.
		Point g1 = GetPointByOffsetFromView(hp.center[0].x, hp.center[0].y);
		touch(MotionEvent.ACTION_DOWN, g1.x, g1.y);
		touch(MotionEvent.ACTION_UP, g1.x, g1.y);
		draw();
		assertEquals(0, GCoreMapDisplay.GetCurrentGreen());
		assertEquals(left, num(PlayPlayMode.greenCenter));

		holes = holes();
		// The hole dialog pages with system_next before hole 10 can be picked.
		find(shadowOf(holes).getView(), play.getString(R.string.system_next)).performClick();
		find(shadowOf(holes).getView(), "10").performClick();
		assertTrue(label().startsWith("L10 "));
		// A long press on the hole label shows the next and previous buttons; Back undoes the step
		// to L11 and hides them again.
		play.findViewById(R.id.bt_selecthole).performLongClick();
		assertEquals(View.VISIBLE, play.findViewById(R.id.bt_nexthole).getVisibility());
		assertEquals(View.VISIBLE, play.findViewById(R.id.bt_prevhole).getVisibility());
		play.findViewById(R.id.bt_nexthole).performClick();
		assertTrue(label().startsWith("L11 "));
		back();
		assertTrue(label().startsWith("L10 "));
		assertEquals(View.INVISIBLE, play.findViewById(R.id.bt_nexthole).getVisibility());
	}

	@Test
	public void resetPinAdjustHoleNextStartAndDeleteAdjust() throws Exception {
		play = launchPlayMode();
		_course_ cp = GCoreMain.CourseData;
		_hole_ hp = cp.hole[0];
		// Nonzero pin_x or pin_y marks a pin as set, and InitHole reloads hole 0 with it, so the
		// centre distance reads 360.
		hp.pin_x[0] = hp.pin_y[0] = 1;
		hp.pin_center[0].x = hp.center[0].x;
		hp.pin_center[0].y = GCoreUtils.Addition(hp.center[0].y, 0.0054); // 10 m past the centre
		GCoreMapDisplay.InitHole(cp, 0, 0);
		fix(12727.1234, 3739.3900);
		assertEquals(360, num(PlayPlayMode.greenCenter), 3);
		// Reset pin moves the current centre back to the green centre, 350 m.
		menu(PlayPlayMenu.PLAY_RESETPIN);
		draw();
		assertEquals(hp.center[0].y, currCenter.y, 0);
		assertEquals(350, num(PlayPlayMode.greenCenter), 3);

		find(shadowOf(holes()).getView(), "2").performClick();
		hp = cp.hole[1];
		double east = hp.center[0].x, north = hp.center[0].y, fixNorth = GCoreUtils.Subtraction(north, 0.0108);
		fix(east, fixNorth); // 20 m short of hole 2's green centre
		menu(PlayPlayMenu.PLAY_ADJUSTHOLE);
		PlayAdjustHole adjust = open(PlayAdjustHole.class, waitForStart(PlayAdjustHole.class, 5000));
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 420, Bitmap.Config.ARGB_8888));
		((View) PlayAdjustHole.viewPlayAdjustHole).draw(canvas);
		assertTrue(shadowOf(canvas).getPathPaintHistoryCount() >= 2); // the green, its edge
		// Adjust moves hole 2's centre to the fix (0.0002 minutes is about 0.37 m), adds "*" to
		// the label and writes the course ini file.
		find(adjust.findViewById(android.R.id.content), adjust.getString(R.string.system_adjust)).performClick();
		assertEquals(fixNorth, hp.center[0].y, 0.0002);
		assertEquals("V2* P4 H3", label());
		File ini = new File(app.getDir("Course\\PristineValleyCC", 0), "PristineValleyCC.ini");
		assertTrue(ini.exists());

		// A fresh launch reloads the course: hole 1 is unchanged and hole 2 keeps its adjustment
		// from the ini file.
		play = launchPlayMode();
		assertEquals("V1 P4 H7", label()); // no adjustment on hole 1
		find(shadowOf(holes()).getView(), "2").performClick();
		hp = GCoreMain.CourseData.hole[1];
		assertEquals(fixNorth, hp.center[0].y, 0.0002);
		assertEquals("V2* P4 H3", label());
		// Delete adjust restores the original centre, drops the "*" and removes the ini file.
		menu(PlayPlayMenu.PLAY_DELADJUST);
		assertEquals(north, hp.center[0].y, 0.0002);
		assertEquals(east, hp.center[0].x, 0.0002);
		assertEquals("V2 P4 H3", label());
		assertFalse(ini.exists());
	}

	@Test
	public void transformsGreenEdgesAndUnits() {
		// A new empty course, so only the green built below takes part.
		_course_ cp = GCoreMain.CourseData = new _course_();
		_hole_ hp = cp.hole[0] = new _hole_();
		currView.x = 12727.1234;
		currView.y = 3739.3900;
		hp.green[0] = new GCoreMain._mapdata_();
		// A 20 m square green centred 200 m north of currView, so along the line to its centre the
		// front edge is at 190 m and the back at 210 m.
		double[][] square = { { -10, 190 }, { 10, 190 }, { 10, 210 }, { -10, 210 } };
		for (double[] corner : square) hp.green[0].data[hp.green[0].count++] = MapPointFromMetres(corner[0], corner[1]);
		GCoreMain._data_ centre = MapPointFromMetres(0, 200);
		currCenter.x = centre.x;
		currCenter.y = centre.y;
		rotateAngle = GetAngle(cp, 0);
		double[] edges = GetGreenEdges(cp);
		assertEquals(190, edges[0], 0.3);
		assertEquals(210, edges[1], 0.3);

		// unitYard 0 gives metres and 1 gives yards; it is set back to 0 so later code measures in
		// metres.
		GCoreUtils.unitYard = 0;
		assertEquals(200, GetCenterLength(), 0.5);
		GCoreUtils.unitYard = 1;
		assertEquals(200 / 0.9144, GetCenterLength(), 0.5);
		GCoreUtils.unitYard = 0;

		offsetValue.set(25, -40);
		scaleValue = 1.5f;
		GCoreMain._data_ p = MapPointFromMetres(30, 120);
		Point shown = GetPointByOffsetFromView(p.x, p.y), plain = GetPointFromView(p.x, p.y);
		// With offset and scale applied, the reverse transform must land within a pixel of the
		// plain, unshifted view point.
		PointF back = GetReversePointByOffset(new PointF(shown.x, shown.y));
		assertEquals(plain.x, back.x, 1);
		assertEquals(plain.y, back.y, 1);
		resetBackupValue();
	}

	ShadowCanvas frame() {
		// A 320 x 420 bitmap gives the view a canvas whose shadow records the draw calls.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 420, Bitmap.Config.ARGB_8888));
		((View) PlayPlayMode.viewPlayMode).draw(canvas);
		return shadowOf(canvas);
	}

	static int num(TextView view) {
		return Integer.parseInt(view.getText().toString());
	}

	static String label() {
		// The label reads like "V1 P4 H7".
		return PlayPlayMode.holeNumber.getText().toString();
	}

	void touch(int action, float x, float y) {
		((View) PlayPlayMode.viewPlayMode).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * Down and up make one Back press; idling then runs the work the press posts.
	 */
	void back() {
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idleFor(0);
	}

	AlertDialog holes() {
		play.findViewById(R.id.bt_selecthole).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void menu(int item) {
		play.findViewById(R.id.bt_playmenu).performClick();
		PlayPlayMenu menu = open(PlayPlayMenu.class, waitForStart(PlayPlayMenu.class, 5000));
		shadowOf(menu.getListView()).performItemClick(item);
		idleFor(0);
	}

	static Button find(View view, String text) {
		// A depth-first search that returns the first Button whose text matches exactly, or null
		// if there is none.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
}
