/*
 * Drives each Advance screen under Robolectric, using the helpers inherited from AppTestBase, and
 * checks what a user would see. It covers the seven-row menu and where each row leads, saved club
 * lengths, averaged shots in the chosen unit, the live measuring screen, the GPS readout, and the
 * info and help screens. Screens are opened through start, which launches GCoreMain once so that
 * its static location manager exists. GPS fixes go through that manager, and the main looper is
 * idled so the listeners run before each assertion. Text is gathered either from the view tree
 * (texts) or by capturing drawText calls (drawn).
 */
package com.mivinex.android.pristinevalley;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.advance.*;
import com.mivinex.android.pristinevalley.main.MainAdvanceFunctions;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvanceScreensTest extends AppTestBase {
	/**
	 * Course points in DDDMM.mmmm. N100 is 0.054' north of TEE_N, and at 1852 m per minute of
	 * latitude that is about 100.0 m, which is why the measuring screen shows "100 m".
	 */
	static final double TEE_E = 12727.1234, TEE_N = 3739.3900, N100 = 3739.4440;

	/**
	 * Reuses a GCoreMain this test already launched. Otherwise it first points the server setting
	 * at a port nothing listens on, so main's start-up finds no course server before the screen
	 * under test opens.
	 */
	private <T extends Activity> T start(Class<T> cls) throws Exception {
		if (mainController == null) {
			pointAt(freePort());
			launchMain();
		}
		return open(cls, new Intent(app, cls));
	}

	/** A GPS fix at a course point (DDDMM.mmmm), delivered to GCoreMain's listener. */
	private void gps(double east, double north) {
		send(fixAt(east, north));
	}

	private static Location fixAt(double east, double north) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		// Degrees(12727.1234) = 127 + 27.1234/60 = 127.452057, the longitude the GPS screen later
		// prints.
		loc.setLongitude(Degrees(east));
		loc.setLatitude(Degrees(north));
		loc.setAccuracy(5);
		// A fixed timestamp keeps the GPS screen's time line predictable.
		loc.setTime(1700000000000L);
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return loc;
	}

	private static void send(Location loc) {
		shadowOf(GCoreMain.locatManager).simulateLocation(loc);
		// Idling runs the listener callbacks posted for the simulated fix, so the screen text is
		// updated before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Walks depth-first, parent before children and in child order, so a widget's index in the
	 * result follows layout order. Tests rely on this for indices such as edits.get(16) and
	 * buttons.get(21).
	 */
	static <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
		if (cls.isInstance(v)) out.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), cls, out);
		return out;
	}

	static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		// Buttons and EditTexts are TextViews too, so their text also lands here in tree order.
		// The average test reads the cells that follow a row label by their offset from it.
		for (TextView t : all(a.getWindow().getDecorView(), TextView.class, new ArrayList<>())) out.add(t.getText().toString());
		return out;
	}

	@Test
	public void advanceButtonListsSevenRowsEachOpeningItsScreen() throws Exception {
		pointAt(freePort());
		GCoreMain main = launchMain();
		main.findViewById(R.id.MainMenu_Advance).performClick();
		MainAdvanceFunctions adv = open(MainAdvanceFunctions.class, waitForStart(MainAdvanceFunctions.class, 5000));
		ListView list = adv.getListView();
		assertEquals(7, list.getAdapter().getCount());
		CharSequence[] titles = adv.getResources().getTextArray(R.array.str_advance_menu);
		for (int i = 0; i < 7; i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			assertEquals(titles[i], row.get("title"));
			assertNotEquals(0, row.get("icon"));
		}
		Class<?>[] screens = {AdvanceClubDistance.class, AdvanceAverageDistance.class, AdvanceViewRecord.class,
				AdvanceMeasureDistance.class, AdvanceGPSInformation.class, AdvanceProgramInformation.class, AdvanceMenuHelp.class};
		for (int i = 0; i < 7; i++) {
			shadowOf(list).performItemClick(i);
			// This row shows a ProgressDialog and starts its screen only after background work, so
			// the start is awaited. waitForStart also drains the started-intent queue, so the next
			// row's getNextStartedActivity sees only that row's intent.
			if (i == MainAdvanceFunctions.A_VIEW_RECORD) {
				Dialog loading = ShadowDialog.getLatestDialog();
				assertTrue(loading instanceof ProgressDialog);
				assertNotNull(waitForStart(AdvanceViewRecord.class, 5000));
				idleUntil(() -> !loading.isShowing(), 5000);
			} else {
				// Every other row starts its screen synchronously on click.
				Intent next = shadowOf(app).getNextStartedActivity();
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void clubDistanceSavesChangedLengthsForTheNextStart() throws Exception {
		AdvanceClubDistance screen = start(AdvanceClubDistance.class);
		View root = screen.getWindow().getDecorView();
		List<EditText> edits = all(root, EditText.class, new ArrayList<>());
		// 21 editable lengths. Index 0 holds the Driver's 230 and index 16 holds 100.
		assertEquals(21, edits.size());
		assertEquals("230", edits.get(0).getText().toString());
		assertEquals("100", edits.get(16).getText().toString());
		assertTrue(texts(screen).contains("Pitching Wedge"));
		// One valid change, one cleared field and one non-number. Only 245 should reach
		// preferences, while lengths 2 and 3 keep their defaults 210 and 190.
		edits.get(0).setText("245");
		edits.get(1).setText("");
		edits.get(2).setText("abc");
		List<Button> buttons = all(root, Button.class, new ArrayList<>());
		assertEquals(22, buttons.size()); // 21 club icons and Save
		// Save comes last in tree order, after the 21 club icons.
		buttons.get(21).performClick();
		assertTrue(screen.isFinishing());

		SharedPreferences sp = app.getSharedPreferences("GCore_Pref", 0);
		assertEquals(245, sp.getInt("key_c_d1", 0));
		assertFalse(sp.contains("key_c_w3"));
		assertFalse(sp.contains("key_c_w5"));
		assertEquals(245, GCoreUserData.userClubLength[1]);
		assertEquals(210, GCoreUserData.userClubLength[2]);
		assertEquals(190, GCoreUserData.userClubLength[3]);

		// Zeroing the in-memory length and relaunching GCoreMain shows that 245 is read back from
		// preferences at start, not carried over in memory.
		GCoreUserData.userClubLength[1] = 0;
		launchMain();
		assertEquals(245, GCoreUserData.userClubLength[1]);
		assertEquals(210, GCoreUserData.userClubLength[2]);
	}

	@Test
	public void averageDistanceShowsStoredShotsInCurrentUnit() throws Exception {
		app.getSharedPreferences("GCore_Pref", 0).edit()
				.putInt("key_al_d1", 220).putInt("key_ac_d1", 4).putInt("key_unit", 1).commit();
		AdvanceAverageDistance screen = start(AdvanceAverageDistance.class);
		List<String> t = texts(screen);
		int driver = t.indexOf("Driver"), wood = t.indexOf("3 Wood");
		assertEquals("241 yd", t.get(driver + 1)); // 220 m
		assertEquals("4", t.get(driver + 2));
		assertEquals("-", t.get(wood + 1));
		assertEquals("-", t.get(wood + 2));
	}

	@Test
	public void measureDistanceFromFirstFixAndStartButton() throws Exception {
		AdvanceMeasureDistance screen = start(AdvanceMeasureDistance.class);
		List<String> t = texts(screen);
		// Before any fix, the screen shows the waiting text and "-" as the distance.
		assertTrue(t.contains(screen.getString(R.string.measure_waiting)));
		assertTrue(t.contains("-"));

		// The first fix becomes the start point, so the distance reads 0 m.
		gps(TEE_E, TEE_N);
		assertTrue(texts(screen).contains("Start point: N 3739.3900 E 12727.1234"));
		assertTrue(texts(screen).contains("0 m"));
		gps(TEE_E, N100);
		assertTrue(texts(screen).contains("100 m"));

		// The first Button in tree order is Start. Clicking it moves the start point to the latest
		// fix (N100), which resets the distance to 0.
		Button startButton = all(screen.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0);
		startButton.performClick();
		assertTrue(texts(screen).contains("Start point: N 3739.4440 E 12727.1234"));
		assertTrue(texts(screen).contains("0 m"));
		gps(TEE_E + 0.0700, N100); // ~100 m east
		// The expected value comes from GetLength on the same points, so the check follows the
		// app's formula. 0.07' east is about 0.07 × 1852 × cos(37.66°) ≈ 103 m.
		assertTrue(texts(screen).contains(Math.round(GCoreUtils.GetLength(TEE_E, N100, TEE_E + 0.07, N100)) + " m"));

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Leaving by back must remove the screen's location listener.
		assertTrue(shadowOf(GCoreMain.locatManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void gpsInformationWaitsThenShowsTheFix() throws Exception {
		AdvanceGPSInformation screen = start(AdvanceGPSInformation.class);
		// Before a fix, onDraw draws only the waiting line.
		assertEquals(List.of(screen.getString(R.string.gps_waiting)), drawn(AdvanceGPSInformation.viewGPSInformation));

		Location loc = fixAt(TEE_E, TEE_N);
		loc.setAltitude(35.25);
		loc.setSpeed(2.5f);
		loc.setBearing(90);
		send(loc);
		List<String> lines = drawn(AdvanceGPSInformation.viewGPSInformation);
		assertEquals(7, lines.size());
		// Latitude is 37 + 39.39/60 = 37.6565, printed with six decimals. Altitude 35.25 is shown
		// with one decimal.
		assertEquals("Latitude: 37.656500°", lines.get(0));
		assertEquals("Longitude: 127.452057°", lines.get(1));
		assertEquals("Altitude: 35.3 m", lines.get(2));
		assertEquals("Speed: 2.5 m/s", lines.get(3));
		assertEquals("Bearing: 90.0°", lines.get(4));
		assertEquals("Accuracy: 5.0 m", lines.get(5));
		// Only a prefix is compared, because the local time zone can move the day.
		assertTrue(lines.get(6).startsWith("Time: 2023-11-1"));
	}

	/** The text lines onDraw draws. */
	static List<String> drawn(View view) {
		List<String> out = new ArrayList<>();
		// The Canvas subclass records each string passed to drawText(String, float, float, Paint)
		// instead of painting it. Other drawText overloads are not captured, and the bitmap only
		// serves as a target.
		view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.add(text);
			}
		});
		return out;
	}

	@Test
	public void programInformationShowsNameAndVersion() throws Exception {
		List<String> t = texts(start(AdvanceProgramInformation.class));
		assertTrue(t.contains("Pristine Valley"));
		assertTrue(t.contains("Version 1.0"));
	}

	@Test
	public void menuHelpHasARowPerAdvanceRow() throws Exception {
		AdvanceMenuHelp help = start(AdvanceMenuHelp.class);
		List<EditText> titles = all(help.getWindow().getDecorView(), EditText.class, new ArrayList<>());
		CharSequence[] rows = help.getResources().getTextArray(R.array.str_advance_menu);
		// One title field and one button per Advance menu row, with titles in menu-array order.
		assertEquals(7, titles.size());
		for (int i = 0; i < 7; i++) assertEquals(rows[i].toString(), titles.get(i).getText().toString());
		assertEquals(7, all(help.getWindow().getDecorView(), Button.class, new ArrayList<>()).size());
	}
}
