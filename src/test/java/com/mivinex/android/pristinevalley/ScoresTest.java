package com.mivinex.android.pristinevalley;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.mivinex.android.pristinevalley.GCoreMain._course_;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord._record_;
import com.mivinex.android.pristinevalley.main.MainAdvanceFunctions;
import com.mivinex.android.pristinevalley.play.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import stubs.CourseServer;

public class ScoresTest extends AppTestBase {
	static final String P1_HOLE1 = "P1|5|||||||||5";

	@Before
	public void clearRound() {
		PlaySetScore.detailedScore = 0;
		Arrays.fill(GCoreUserData.mark_idx, 0);
	}

	/** Texts of a screen: a horizontal row's cells joined by '|', other texts alone. */
	static List<String> rows(View v, List<String> out) {
		ViewGroup g = v instanceof ViewGroup ? (ViewGroup) v : null;
		if (g instanceof LinearLayout && ((LinearLayout) g).getOrientation() == 0 && g.getChildAt(0) instanceof TextView) {
			StringJoiner row = new StringJoiner("|");
			for (int i = 0; i < g.getChildCount(); i++) row.add(((TextView) g.getChildAt(i)).getText());
			out.add(row.toString());
		} else if (g != null) {
			for (int i = 0; i < g.getChildCount(); i++) rows(g.getChildAt(i), out);
		} else if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		return out;
	}

	static List<String> rows(Activity a) {
		return rows(a.findViewById(android.R.id.content), new ArrayList<>());
	}

	static void has(Activity a, String... texts) {
		List<String> rows = rows(a);
		for (String t : texts) assertTrue(t + " in " + rows, rows.contains(t));
	}

	/** Clicks the nth view showing text. */
	static void click(Activity a, String text, int nth) {
		ArrayList<View> found = new ArrayList<>();
		a.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
		found.get(nth).performClick();
	}

	PlaySetScore entry() { return open(PlaySetScore.class, waitForStart(PlaySetScore.class, 5000)); }

	PlayScoreCard card(PlayPlayMode play) {
		play.findViewById(R.id.bt_scorecard).performClick();
		return open(PlayScoreCard.class, waitForStart(PlayScoreCard.class, 5000));
	}

	/** Long press on the score card button, `plus` clicks on the score of player 1, OK. */
	PlaySetScore scoreHole(PlayPlayMode play, int plus) {
		play.findViewById(R.id.bt_scorecard).performLongClick();
		PlaySetScore entry = entry();
		for (int i = 0; i < plus; i++) click(entry, "+", 0);
		click(entry, "OK", 0);
		return entry;
	}

	static String today(String f) { return String.format(f, Calendar.getInstance()); }

	File userData(String name) { return new File(app.getDir("UserData", 0), name); }

	@Test
	public void longPressEntersTwoPlayersAndSaves() throws Exception {
		PlayPlayMode play = launchPlayMode();
		play.findViewById(R.id.bt_scorecard).performLongClick();
		PlaySetScore entry = entry();
		has(entry, "V1  Par 4", "P1|4|2|0|0");
		click(entry, "+", 0);
		click(entry, "-", 1);
		click(entry, "+", 2);
		click(entry, "+", 3);
		click(entry, "Add Player", 0);
		click(entry, "+", 0);
		click(entry, "+", 0);
		has(entry, "P1|5|1|1|1", "P2|6|2|0|0");
		click(entry, "OK", 0);
		assertTrue(entry.isFinishing());
		GCoreMain._result_[] r = GCoreMain.CourseData.hole[0].result;
		assertEquals(Arrays.asList(5, 1, 1, 1, 6, 2, 0, 0), Arrays.asList(r[0].score, r[0].putting, r[0].out_bound, r[0].hazard, r[1].score, r[1].putting, r[1].out_bound, r[1].hazard));
		assertEquals(0, PlaySetScore.detailedScore);
		GCoreMain.tSYSTEMTIME t = PlaySetScore.startTime;
		assertEquals(today("%1$tY%1$tm%1$td"), String.format("%04d%02d%02d", t.wYear, t.wMonth, t.wDay));
		String name = String.format("%04d%02d%02d_%02d_PristineValley.dat", t.wYear, t.wMonth, t.wDay, t.wHour);
		assertTrue(userData(name).exists());
		_record_ rec = new _record_();
		assertTrue(AdvanceViewRecord.GetRecordData(name, rec));
		assertEquals(6, rec.record[0].result[1].score);
	}

	@Test
	public void scoreCardShowsParScoresBlanksAndTotals() throws Exception {
		PlayPlayMode play = launchPlayMode();
		scoreHole(play, 1);
		has(card(play), "Course Valley", "Hole|V1|V2|V3|V4|V5|V6|V7|V8|V9|Total", "Par|4|4|4|3|5|4|3|4|5|36", P1_HOLE1, "Total|Par 36|P1 5");
	}

	@Test
	public void autoModeOpensEntryLeavingUnscoredHoleCancelStopsIt() throws Exception {
		launchPlayMode();
		_course_ cp = GCoreMain.CourseData;
		fix(12727.1934, 3739.3900); // hole 2's tee
		PlaySetScore entry = entry();
		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(PlaySetScore.currHole, PlaySetScore.newHole, PlaySetScore.detailedScore));
		fix(12727.2634, 3739.3900); // on to hole 3's tee: only recorded
		assertEquals(2, PlaySetScore.newHole);
		assertEquals(0, cp.curr_hole);
		fix(12727.1934, 3739.3900);
		click(entry, "OK", 0);
		assertEquals(4, cp.hole[0].result[0].score);
		assertEquals(1, cp.curr_hole);
		assertEquals("V2 P4 H3", PlayPlayMode.holeNumber.getText().toString());

		fix(12727.2634, 3739.3900); // hole 2 unscored: the entry opens again
		click(entry(), "Cancel", 0);
		assertTrue(cp.f_cancel);
		assertEquals(0, PlaySetScore.detailedScore);
		fix(12727.2634, 3739.4800); // hole 3's fairway: no change
		assertEquals(1, cp.curr_hole);
		fix(12727.2634, 3739.3900); // its tee
		assertEquals(2, cp.curr_hole);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void resultModeSwitchesAndIsReadAtNextStart() throws Exception {
		PlayPlayMode play = launchPlayMode();
		play.findViewById(R.id.bt_playmenu).performClick();
		PlayPlayMenu menu = open(PlayPlayMenu.class, waitForStart(PlayPlayMenu.class, 5000));
		menu.getListView().performItemClick(null, PlayPlayMenu.PLAY_RESULTMODE, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Result Mode", shadowOf(dialog).getTitle().toString());
		assertEquals("[Auto]", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(0);
		assertEquals("Manual mode selected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(PlayPlayMode.resultManual);
		assertTrue(app.getSharedPreferences("GCore_Pref", 0).getBoolean("key_resultmode", false));

		fix(12727.1934, 3739.3900); // manual: the hole changes, no entry
		assertEquals(1, GCoreMain.CourseData.curr_hole);
		assertEquals(0, PlaySetScore.detailedScore);

		PlayPlayMode.resultManual = false;
		launchPlayMode();
		assertTrue(PlayPlayMode.resultManual);
	}

	@Test
	public void restartSameDayRestoresScoresCoursesMarks() throws Exception {
		PlayPlayMode play = launchPlayMode();
		GCoreUserData.mark_idx[0] = 2;
		GCoreUserData.marker[0].x[1] = 12727.1240;
		GCoreUserData.marker[0].y[1] = 3739.4500;
		GCoreUserData.marker[0].club[1] = 14;
		scoreHole(play, 1);
		fix(12727.1234, 3739.7900); // hole 10's tee
		scoreHole(play, 2);
		int hour = PlaySetScore.startTime.wHour;

		PlaySetScore.startTime.wYear = 0; // a new process
		Arrays.fill(GCoreUserData.mark_idx, 0);
		play = launchPlayMode();
		_course_ cp = GCoreMain.CourseData;
		assertEquals(Arrays.asList(5, 6, 20560), Arrays.asList(cp.hole[0].result[0].score, cp.hole[9].result[0].score, cp.hole[1].result[0].score));
		assertEquals(Arrays.asList(2, 0, 1), Arrays.asList(PlayScoreCard.playedCourse, PlayScoreCard.courseNumber[0], PlayScoreCard.courseNumber[1]));
		assertEquals(2, GCoreUserData.mark_idx[0]);
		assertEquals(12727.1240, GCoreUserData.marker[0].x[1], 1e-9);
		assertEquals(14, GCoreUserData.marker[0].club[1]);
		assertEquals(hour, PlaySetScore.startTime.wHour);
		has(card(play), P1_HOLE1, "Hole|L10|L11|L12|L13|L14|L15|L16|L17|L18|Total", "P1|6|||||||||6", "Total|Par 72|P1 11");
	}

	@Test
	public void viewRecordListsNewestFirstAndShowsCard() throws Exception {
		PlayPlayMode play = launchPlayMode();
		scoreHole(play, 1);
		String first = app.getDir("UserData", 0).list()[0].replaceAll("(....)(..)(..)_(..)_(.*).dat", "$1-$2-$3 $4:00  $5");
		PlaySetScore.startTime.wYear = 2025; // an older round
		PlaySetScore.startTime.wMonth = 1;
		PlaySetScore.startTime.wDay = 2;
		PlaySetScore.startTime.wHour = 9;
		PlaySetScore.SaveScoreData(GCoreMain.CourseData);
		Files.write(userData("notes.txt").toPath(), new byte[1]);

		MainAdvanceFunctions adv = Robolectric.buildActivity(MainAdvanceFunctions.class).setup().get();
		adv.getListView().performItemClick(null, MainAdvanceFunctions.A_VIEW_RECORD, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		AdvanceViewRecord view = open(AdvanceViewRecord.class, waitForStart(AdvanceViewRecord.class, 5000));
		List<String> rows = rows(view);
		assertEquals(Arrays.asList(first + "  P1 5", "2025-01-02 09:00  PristineValley  P1 5"), rows);
		click(view, rows.get(0), 0);
		has(view, "PristineValley  " + first.substring(0, 16), P1_HOLE1);
	}

	@Test
	public void getRecordDataRefusesTruncatedOrMalformed() throws Exception {
		_record_ rec = new _record_();
		rec.clubName = "PristineValley";
		rec.players = 2;
		rec.courseUnit = 9;
		rec.max_holes = 9;
		rec.courseName[0] = "Valley";
		rec.courseCap[0] = "V";
		rec.record[0].m_count = 2;
		AdvanceViewRecord.PutRecordData(userData("good.dat"), rec);
		String good = new String(Files.readAllBytes(userData("good.dat").toPath()), StandardCharsets.UTF_8);
		assertTrue(AdvanceViewRecord.GetRecordData("good.dat", new _record_()));

		List<String> bad = new ArrayList<>(Arrays.asList("", good.substring(0, good.length() / 2), good.replace("END\n", ""),
				good.replace("PVRECORD", "RECORD"), good.replace("2 9 9 1", "7 9 9 1"), good.replace("2 9 9 1", "2 9 18 1"),
				good.replaceFirst("\n0 20560", "\n0 x"), good.replace(" 2 0.0 0.0 0\n", " 12\n"), good.replace("END", "0\nEND")));
		for (String text : bad) {
			Files.write(userData("bad.dat").toPath(), text.getBytes(StandardCharsets.UTF_8));
			assertFalse(text, AdvanceViewRecord.GetRecordData("bad.dat", new _record_()));
		}
	}

	@Test
	public void nineHoleCoursePlayedTwice() throws Exception {
		File dir = Files.createTempDirectory("nine").toFile();
		StringBuilder holes = new StringBuilder();
		int n = 0;
		for (String line : Files.readAllLines(new File("stubs/course/PristineValley.txt").toPath(), StandardCharsets.UTF_8)) {
			if (n < 9) holes.append(line).append('\n');
			if (line.startsWith("A ")) n++;
		}
		Files.write(new File(dir, "PristineValley.txt").toPath(), holes.toString().getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "PristineValleyCC.dat").toPath(), "PristineValley 프리스틴밸리\n9 1 1\nValley V\n".getBytes(StandardCharsets.UTF_8));
		server = CourseServer.start(0, dir);
		pointAt(server.getPort());
		PlayPlayMode play = launchPlayMode();
		_course_ cp = GCoreMain.CourseData;
		scoreHole(play, 0);
		for (int k = 1; k < 9; k++) cp.hole[k].result[0].score = 4; // the first pass played

		fix(12727.1934, 3739.3900); // leaving hole 1 again
		PlaySetScore entry = entry();
		assertTrue(PlaySetScore.secondCourse);
		has(entry, "V10  Par 4");
		click(entry, "+", 0);
		click(entry, "OK", 0);
		assertEquals(Arrays.asList(9, 5, 4, 1), Arrays.asList(cp.f_second, cp.hole[9].result[0].score, cp.hole[0].result[0].score, cp.curr_hole));
		assertEquals("V11 P4 H3", PlayPlayMode.holeNumber.getText().toString());

		cp.f_second = 0;
		cp.hole[9].result[0].score = 20560;
		assertTrue(GCoreParsing.CheckUserData(cp));
		assertEquals(Arrays.asList(9, 5), Arrays.asList(cp.f_second, cp.hole[9].result[0].score));
		has(card(play), "P1|4|4|4|4|4|4|4|4|4|36", "Hole|V10|V11|V12|V13|V14|V15|V16|V17|V18|Total", P1_HOLE1, "Total|Par 72|P1 41");
	}

	@Test
	public void loadRecordListWithNoRounds() throws Exception {
		AdvanceViewRecord.recordList = new String[] {"stale.dat"};
		AdvanceViewRecord.LoadRecordList();
		assertEquals(0, AdvanceViewRecord.recordList.length);
		has(Robolectric.buildActivity(AdvanceViewRecord.class).setup().get(), "No saved rounds.");
	}
}
