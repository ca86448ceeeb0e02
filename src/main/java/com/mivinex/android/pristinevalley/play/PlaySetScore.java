package com.mivinex.android.pristinevalley.play;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMain._course_;
import com.mivinex.android.pristinevalley.GCoreMain._result_;
import com.mivinex.android.pristinevalley.GCoreMapDisplay;
import com.mivinex.android.pristinevalley.R;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord._record_;

import java.io.File;
import java.io.IOException;

/**
 * Score entry for one hole (currCourse, currHole): score, putts, OB and hazard of each player, up
 * to 6. The buttons under the table change the values of the player chosen in it
 * (PlayScoreCard.currPlayer). OK stores and saves the round, then moves play mode to
 * newCourse/newHole when the entry was opened on a hole change; cancel sets f_cancel, so play
 * mode stops opening the entry by itself.
 */
public class PlaySetScore extends Activity {
	private static final int PLAYERS_MAX = 6;
	private static final int SCORE = 0, PUTTS = 1, OB = 2, HAZARD = 3;

	/** first save of the round; wYear 0 = no round saved yet */
	public static GCoreMain.tSYSTEMTIME startTime = new GCoreMain.tSYSTEMTIME();
	public static int currHole;
	public static int currCourse;
	public static int newHole;
	public static int newCourse;
	/** second pass of a course under 18 holes: the slots are shifted by f_second */
	public static boolean secondCourse;
	/** 2 while the entry is open: play mode then only records the hole it reaches */
	public static int detailedScore;

	/** values being entered: [player][SCORE, PUTTS, OB, HAZARD] */
	private static int[][] entry = new int[PLAYERS_MAX][4];
	private static int entryPlayers;

	private LinearLayout table;
	private TextView[][] textValue = new TextView[PLAYERS_MAX][4];
	private Button[] buttonPlayer = new Button[PLAYERS_MAX];
	private Button buttonAdd;

	/** Slot of the hole being scored. */
	private static int GetSlot(_course_ cp) {
		return currCourse * cp.course_unit + currHole + (secondCourse ? cp.f_second : 0);
	}

	/** Prepares the entry: the stored results of the hole, else par, 2 putts, no OB, no hazard. */
	public static void InitSetScore() {
		_course_ cp = GCoreMain.CourseData;
		int par = cp.hole[currCourse * cp.course_unit + currHole].advice.par_cnt;
		_result_[] result = cp.hole[GetSlot(cp)].result;

		entryPlayers = PlayScoreCard.players;
		for (int i = 0; i < PLAYERS_MAX; i++) {
			if (result[i].score != 20560) {
				entry[i][SCORE] = result[i].score;
				entry[i][PUTTS] = result[i].putting;
				entry[i][OB] = result[i].out_bound;
				entry[i][HAZARD] = result[i].hazard;
			} else {
				entry[i][SCORE] = par;
				entry[i][PUTTS] = 2;
				entry[i][OB] = 0;
				entry[i][HAZARD] = 0;
			}
		}
	}

	/**
	 * Writes the round to getDir("UserData")/yyyyMMdd_HH_<clubname_en>.dat, named from startTime,
	 * which the first save sets.
	 */
	public static void SaveScoreData(_course_ cp) {
		if (startTime.wYear == 0) GCoreMain.GetSystemTime(startTime);
		_record_ rec = PlayScoreCard.GetRoundRecord(cp);
		File dir = GCoreMain.appContext.getDir("UserData", MODE_PRIVATE);
		String fileName = String.format("%04d%02d%02d_%02d_%s.dat", startTime.wYear, startTime.wMonth, startTime.wDay, startTime.wHour, cp.clubname_en);
		try {
			AdvanceViewRecord.PutRecordData(new File(dir, fileName), rec);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Restores the start time of a saved round, so later saves go to its file. */
	public static void SetScoreCard(_record_ rec) {
		startTime.wYear = rec.startTime.wYear;
		startTime.wMonth = rec.startTime.wMonth;
		startTime.wDay = rec.startTime.wDay;
		startTime.wHour = rec.startTime.wHour;
		startTime.wMinute = rec.startTime.wMinute;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.set_score);
		_course_ cp = GCoreMain.CourseData;

		ScrollView scroll = new ScrollView(this);
		scroll.setBackgroundColor(0xffcccccc);
		scroll.setPadding(4, 8, 4, 8);
		LinearLayout base = new LinearLayout(this);
		base.setOrientation(LinearLayout.VERTICAL);

		// the hole as the play screen labels it
		TextView title = new TextView(this);
		title.setTextColor(Color.BLACK);
		title.setTextSize(22);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setBackgroundColor(0xffbcdb96);
		title.setPadding(8, 0, 0, 0);
		title.setText(String.format("%s%d  %s %d", cp.course_cap[currCourse],
				currHole + 1 + currCourse * cp.out_in * 9 + (secondCourse ? cp.f_second : 0),
				getString(R.string.score_par), cp.hole[currCourse * cp.course_unit + currHole].advice.par_cnt));
		base.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(40 * GCoreMain.dispDensity)));

		table = new LinearLayout(this);
		table.setOrientation(LinearLayout.VERTICAL);
		LinearLayout head = new LinearLayout(this);
		head.addView(new TextView(this), new LinearLayout.LayoutParams(0, (int)(32 * GCoreMain.dispDensity), 1.4f));
		int[] names = { R.string.score_score, R.string.score_putts, R.string.score_ob, R.string.score_hazard };
		for (int n = 0; n < 4; n++) {
			head.addView(GetCell(getString(names[n]), 16), new LinearLayout.LayoutParams(0, (int)(32 * GCoreMain.dispDensity), 1f));
		}
		table.addView(head);
		for (int i = 0; i < entryPlayers; i++) AddPlayerRow(i);
		base.addView(table);

		// + and - for each value of the chosen player
		for (int n = 0; n < 4; n++) {
			final int field = n;
			LinearLayout row = new LinearLayout(this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.addView(GetCell(getString(names[n]), 18), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.4f));
			Button minus = new Button(this);
			minus.setTextSize(24);
			minus.setText("-");
			minus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ChangeValue(field, -1);
				}
			});
			row.addView(minus, new LinearLayout.LayoutParams(0, (int)(52 * GCoreMain.dispDensity), 1f));
			Button plus = new Button(this);
			plus.setTextSize(24);
			plus.setText("+");
			plus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ChangeValue(field, 1);
				}
			});
			row.addView(plus, new LinearLayout.LayoutParams(0, (int)(52 * GCoreMain.dispDensity), 1f));
			base.addView(row);
		}

		buttonAdd = new Button(this);
		buttonAdd.setTextSize(20);
		buttonAdd.setText(R.string.score_addplayer);
		buttonAdd.setEnabled(entryPlayers < PLAYERS_MAX);
		buttonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (entryPlayers >= PLAYERS_MAX) return;
				AddPlayerRow(entryPlayers);
				PlayScoreCard.currPlayer = entryPlayers++;
				buttonAdd.setEnabled(entryPlayers < PLAYERS_MAX);
				ShowValues();
			}
		});
		base.addView(buttonAdd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(52 * GCoreMain.dispDensity)));

		LinearLayout buttons = new LinearLayout(this);
		Button ok = new Button(this);
		ok.setTextSize(22);
		ok.setText(R.string.alert_dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Store();
			}
		});
		buttons.addView(ok, new LinearLayout.LayoutParams(0, (int)(56 * GCoreMain.dispDensity), 1f));
		Button cancel = new Button(this);
		cancel.setTextSize(22);
		cancel.setText(R.string.alert_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Cancel();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, (int)(56 * GCoreMain.dispDensity), 1f));
		base.addView(buttons);

		if (PlayScoreCard.currPlayer >= entryPlayers) PlayScoreCard.currPlayer = 0;
		ShowValues();
		scroll.addView(base);
		setContentView(scroll);
	}

	private TextView GetCell(String text, int size) {
		TextView cell = new TextView(this);
		cell.setTextColor(Color.BLACK);
		cell.setTextSize(size);
		cell.setGravity(Gravity.CENTER);
		cell.setText(text);
		return cell;
	}

	/** A player's row: the player button (chooses who the + and - change), then the four values. */
	private void AddPlayerRow(final int player) {
		LinearLayout row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER_VERTICAL);
		buttonPlayer[player] = new Button(this);
		buttonPlayer[player].setTextSize(18);
		buttonPlayer[player].setText(String.format("%s%d", getString(R.string.score_player), player + 1));
		buttonPlayer[player].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PlayScoreCard.currPlayer = player;
				ShowValues();
			}
		});
		row.addView(buttonPlayer[player], new LinearLayout.LayoutParams(0, (int)(48 * GCoreMain.dispDensity), 1.4f));
		for (int n = 0; n < 4; n++) {
			textValue[player][n] = GetCell("", 22);
			row.addView(textValue[player][n], new LinearLayout.LayoutParams(0, (int)(48 * GCoreMain.dispDensity), 1f));
		}
		table.addView(row);
	}

	/** Score 1 to 19, putts 0 to the score, OB and hazard 0 to 9. */
	private void ChangeValue(int field, int step) {
		int[] value = entry[PlayScoreCard.currPlayer];
		int v = value[field] + step;
		int max = (field == SCORE) ? 19 : (field == PUTTS) ? value[SCORE] : 9;
		if (v < (field == SCORE ? 1 : 0) || v > max) return;
		value[field] = v;
		if (value[PUTTS] > value[SCORE]) value[PUTTS] = value[SCORE];
		ShowValues();
	}

	private void ShowValues() {
		for (int i = 0; i < entryPlayers; i++) {
			for (int n = 0; n < 4; n++) textValue[i][n].setText(String.valueOf(entry[i][n]));
			buttonPlayer[i].setTypeface(i == PlayScoreCard.currPlayer ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			buttonPlayer[i].setTextColor(i == PlayScoreCard.currPlayer ? 0xff0000cc : Color.BLACK);
		}
	}

	/** OK: stores the results, records the course as played and saves the round. */
	private void Store() {
		_course_ cp = GCoreMain.CourseData;
		_result_[] result = cp.hole[GetSlot(cp)].result;
		for (int i = 0; i < entryPlayers; i++) {
			result[i].score = entry[i][SCORE];
			result[i].putting = entry[i][PUTTS];
			result[i].out_bound = entry[i][OB];
			result[i].hazard = entry[i][HAZARD];
		}
		PlayScoreCard.players = entryPlayers;
		PlayScoreCard.SetPlayedCourse(currCourse, secondCourse);
		SaveScoreData(cp);
		detailedScore = 0;

		// opened on a hole change (or one reached while entering): play goes on there
		if (newCourse != currCourse || newHole != currHole) {
			try {
				GCoreMapDisplay.InitHole(cp, newCourse, newHole);
			} catch (NullPointerException error) {
				// no hole data
			}
			GCoreMapDisplay.resetBackupValue();
			PlayPlayMode.SetHoleNumber(cp);
		}
		PlayPlayMode.setNeedsUpdate = true;
		finish();
	}

	private void Cancel() {
		GCoreMain.CourseData.f_cancel = true;
		detailedScore = 0;
		PlayPlayMode.setNeedsUpdate = true;
		finish();
	}
}
