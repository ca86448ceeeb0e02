package com.mivinex.android.pristinevalley.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMain._course_;
import com.mivinex.android.pristinevalley.GCoreUserData;
import com.mivinex.android.pristinevalley.R;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord._holerecord_;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord._record_;

/**
 * The score card of the round: for each course played, in the order played, its holes, par, each
 * player's score (blank where not played) and the course total, then the round's totals.
 */
public class PlayScoreCard extends Activity {
	/** player being entered in PlaySetScore */
	public static int currPlayer;
	/** players of the round (1 to 6) */
	public static int players = 1;
	/** courses played so far, and which they are in the order played */
	public static int playedCourse;
	public static int[] courseNumber = new int[GCoreMain.MAX_COURSE_NUMBERS];

	/** Once at app start. */
	public static void InitScoreCard() {
		currPlayer = 0;
		players = 1;
		InitPlayedCourse();
	}

	/** A new round: no course played yet. */
	public static void InitPlayedCourse() {
		playedCourse = 0;
	}

	/** Restores the players and the courses played of a saved round. */
	public static void SetScoreCard(_record_ rec) {
		players = rec.players;
		playedCourse = rec.max_holes / rec.courseUnit;
		for (int j = 0; j < playedCourse; j++) courseNumber[j] = rec.courseNumber[j];
	}

	/**
	 * Records a course as played. The second pass of a course under 18 holes is its own entry, the
	 * second one (its slots are shifted by f_second); other courses are recorded once.
	 */
	public static void SetPlayedCourse(int course, boolean second) {
		if (second) {
			while (playedCourse < 2) courseNumber[playedCourse++] = course;
			return;
		}
		for (int j = 0; j < playedCourse; j++) {
			if (courseNumber[j] == course) return;
		}
		if (playedCourse < courseNumber.length) courseNumber[playedCourse++] = course;
	}

	/**
	 * The round as it stands, in the record form SaveScoreData writes: hole j*course_unit+k is hole
	 * k of the j-th course played, slot courseNumber[j]*course_unit + k (+ max_holes on the second
	 * pass of a course under 18 holes, as CheckUserData reads it back).
	 */
	public static _record_ GetRoundRecord(_course_ cp) {
		_record_ rec = new _record_();
		GCoreMain.tSYSTEMTIME st = PlaySetScore.startTime;
		rec.startTime.wYear = st.wYear;
		rec.startTime.wMonth = st.wMonth;
		rec.startTime.wDay = st.wDay;
		rec.startTime.wHour = st.wHour;
		rec.startTime.wMinute = st.wMinute;
		rec.clubName = cp.clubname_en;
		rec.out_in = cp.out_in;
		rec.players = players;
		rec.courseUnit = cp.course_unit;
		rec.max_holes = playedCourse * cp.course_unit;
		int second = (rec.max_holes > cp.max_holes) ? cp.max_holes : 0;
		for (int j = 0; j < playedCourse; j++) {
			int course = courseNumber[j];
			rec.courseNumber[j] = course;
			rec.courseName[j] = cp.coursename[course];
			rec.courseCap[j] = cp.course_cap[course];
			for (int k = 0; k < cp.course_unit; k++) {
				int slot = course * cp.course_unit + k + j * second;
				_holerecord_ hr = rec.record[j * cp.course_unit + k];
				// the second-pass slots hold results only: the hole itself is the first pass's
				hr.par = cp.hole[course * cp.course_unit + k].advice.par_cnt;
				for (int i = 0; i < 6; i++) {
					hr.result[i].score = cp.hole[slot].result[i].score;
					hr.result[i].putting = cp.hole[slot].result[i].putting;
					hr.result[i].out_bound = cp.hole[slot].result[i].out_bound;
					hr.result[i].hazard = cp.hole[slot].result[i].hazard;
				}
				hr.m_count = GCoreUserData.mark_idx[slot] + 1;
				for (int m = 0; m < GCoreUserData.mark_idx[slot]; m++) {
					hr.mark.x[m] = GCoreUserData.marker[slot].x[m];
					hr.mark.y[m] = GCoreUserData.marker[slot].y[m];
					hr.mark.club[m] = GCoreUserData.marker[slot].club[m];
				}
			}
		}
		return rec;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.view_scorecard);

		_course_ cp = GCoreMain.CourseData;
		_record_ rec = GetRoundRecord(cp);
		if (playedCourse == 0) {
			// nothing scored yet: the blank card of the course being played
			int course = cp.curr_course;
			rec.max_holes = cp.course_unit;
			rec.courseNumber[0] = course;
			rec.courseName[0] = cp.coursename[course];
			rec.courseCap[0] = cp.course_cap[course];
			for (int k = 0; k < cp.course_unit; k++) {
				rec.record[k].par = cp.hole[course * cp.course_unit + k].advice.par_cnt;
			}
		}
		setContentView(GetCardView(this, rec));
	}

	/**
	 * The card of a round: a title, then per course played a table of rows (hole labels, par, one
	 * row per player) with the course total at the end of each row, then the round's totals.
	 * Labels are as the play screen shows them: hole k of course c is k+1 + c*out_in*9, plus 9
	 * on the second pass of a nine-hole course.
	 */
	public static View GetCardView(Context context, _record_ rec) {
		ScrollView scroll = new ScrollView(context);
		scroll.setBackgroundColor(0xffcccccc);
		scroll.setPadding(4, 8, 4, 8);
		LinearLayout base = new LinearLayout(context);
		base.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		if (rec.startTime.wYear != 0) {
			title.setText(String.format("%s  %04d-%02d-%02d %02d:00", rec.clubName,
					rec.startTime.wYear, rec.startTime.wMonth, rec.startTime.wDay, rec.startTime.wHour));
		} else {
			title.setText(rec.clubName);
		}
		title.setBackgroundColor(0xffbcdb96);
		base.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		int unit = rec.courseUnit;
		int courses = rec.max_holes / unit;
		int second = (courses > 1 && rec.courseNumber[0] == rec.courseNumber[1]) ? unit : 0;
		String[] cells = new String[unit + 2];
		int parTotal = 0;
		int[] total = AdvanceViewRecord.GetTotals(rec);
		for (int j = 0; j < courses; j++) {
			TextView name = new TextView(context);
			name.setTextColor(Color.BLACK);
			name.setTextSize(16);
			name.setText(String.format("%s %s", context.getString(R.string.system_course), rec.courseName[j]));
			name.setPadding(4, (int)(8 * GCoreMain.dispDensity), 0, 0);
			base.addView(name);

			cells[0] = context.getString(R.string.score_hole);
			for (int k = 0; k < unit; k++) {
				cells[k + 1] = String.format("%s%d", rec.courseCap[j], k + 1 + rec.courseNumber[j] * rec.out_in * 9 + j * second);
			}
			cells[unit + 1] = context.getString(R.string.score_total);
			base.addView(GetCardRow(context, cells, 0xff444444, Color.WHITE));

			int sum = 0;
			cells[0] = context.getString(R.string.score_par);
			for (int k = 0; k < unit; k++) {
				int par = rec.record[j * unit + k].par;
				sum += par;
				cells[k + 1] = String.valueOf(par);
			}
			parTotal += sum;
			cells[unit + 1] = String.valueOf(sum);
			base.addView(GetCardRow(context, cells, 0xffbcdb96, Color.BLACK));

			for (int i = 0; i < rec.players; i++) {
				boolean played = false;
				sum = 0;
				cells[0] = String.format("%s%d", context.getString(R.string.score_player), i + 1);
				for (int k = 0; k < unit; k++) {
					int score = rec.record[j * unit + k].result[i].score;
					if (score == 20560) {
						cells[k + 1] = "";
					} else {
						cells[k + 1] = String.valueOf(score);
						sum += score;
						played = true;
					}
				}
				cells[unit + 1] = played ? String.valueOf(sum) : "";
				base.addView(GetCardRow(context, cells, Color.WHITE, Color.BLACK));
			}
		}

		String[] sums = new String[rec.players + 2];
		sums[0] = context.getString(R.string.score_total);
		sums[1] = String.format("%s %d", context.getString(R.string.score_par), parTotal);
		for (int i = 0; i < rec.players; i++) {
			sums[i + 2] = String.format("%s%d %s", context.getString(R.string.score_player), i + 1, total[i] < 0 ? "" : String.valueOf(total[i])).trim();
		}
		TextView gap = new TextView(context);
		base.addView(gap, new LinearLayout.LayoutParams(12, (int)(8 * GCoreMain.dispDensity)));
		base.addView(GetCardRow(context, sums, 0xff444444, Color.WHITE));

		scroll.addView(base);
		return scroll;
	}

	/** One row of the card: equal cells, the first one wider. */
	private static LinearLayout GetCardRow(Context context, String[] cells, int background, int color) {
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundColor(background);
		for (int c = 0; c < cells.length; c++) {
			TextView text = new TextView(context);
			text.setTextColor(color);
			text.setTextSize(14);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine();
			text.setText(cells[c]);
			row.addView(text, new LinearLayout.LayoutParams(0, (int)(28 * GCoreMain.dispDensity), (c == 0 || c == cells.length - 1) ? 1.6f : 1f));
		}
		return row;
	}
}
