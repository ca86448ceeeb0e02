package com.mivinex.android.pristinevalley.advance;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMain._result_;
import com.mivinex.android.pristinevalley.GCoreMain.tSYSTEMTIME;
import com.mivinex.android.pristinevalley.R;
import com.mivinex.android.pristinevalley.play.PlayScoreCard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * The saved rounds: a list of the rounds in the UserData folder, newest first, and the card of the
 * one chosen. Each round is one text file, yyyyMMdd_HH_<club>.dat, written by PutRecordData and
 * read by GetRecordData:
 * <pre>
 * PVRECORD 1
 * year month day hour minute            (first save of the round, PlaySetScore.startTime)
 * clubname_en out_in
 * players courseUnit max_holes courses  (max_holes = courses * courseUnit)
 * courseNumber coursename course_cap    (one line per course played, in the order played)
 * par score putting out_bound hazard .. m_count x y club ..   (one line per hole played:
 *                                        four results per player, then m_count - 1 marks)
 * END
 * </pre>
 */
public class AdvanceViewRecord extends Activity {
	private static final String RECORD_TITLE = "PVRECORD";

	public static final class _mark_ {
		public double[] x = new double[10];
		public double[] y = new double[10];
		public int[] club = new int[10];
	}

	public static final class _holerecord_ {
		public int par;
		public _result_[] result = new _result_[6];
		/** number of marks + 1; 0 when none was recorded */
		public int m_count;
		public _mark_ mark = new _mark_();

		public _holerecord_() {
			for (int i = 0; i < result.length; i++) {
				result[i] = new _result_();
				result[i].score = 20560;
			}
		}
	}

	public static final class _record_ {
		public tSYSTEMTIME startTime = new tSYSTEMTIME();
		public String clubName = "";
		public int out_in;
		public int players;
		public int courseUnit;
		/** holes of the courses played: courses played * courseUnit */
		public int max_holes;
		public int[] courseNumber = new int[GCoreMain.MAX_COURSE_NUMBERS];
		public String[] courseName = new String[GCoreMain.MAX_COURSE_NUMBERS];
		public String[] courseCap = new String[GCoreMain.MAX_COURSE_NUMBERS];
		public _holerecord_[] record = new _holerecord_[GCoreMain.MAX_HOLE_NUMBERS];

		public _record_() {
			for (int i = 0; i < record.length; i++) record[i] = new _holerecord_();
		}
	}

	/** file names of the saved rounds, newest first (LoadRecordList) */
	public static volatile String[] recordList = new String[0];

	private ScrollView listView;
	private boolean showCard;

	/** Reads the names of the saved rounds from the UserData folder, newest first. */
	public static void LoadRecordList() throws IOException {
		File dir = GCoreMain.appContext.getDir("UserData", MODE_PRIVATE);
		String[] names = dir.list();
		if (names == null) throw new IOException("can't read " + dir);

		List<String> list = new ArrayList<String>();
		for (String name : names) {
			// yyyyMMdd_HH_<club>.dat: the name sorts by the time of the round
			if (name.matches("\\d{8}_\\d{2}_.+\\.dat")) list.add(name);
		}
		Collections.sort(list, Collections.reverseOrder());
		recordList = list.toArray(new String[0]);
	}

	/**
	 * Reads the round saved as fileName in the UserData folder into rec. Returns false when the
	 * file is truncated or malformed; a file that can't be opened throws.
	 */
	public static boolean GetRecordData(String fileName, _record_ rec) throws IOException {
		File file = new File(GCoreMain.appContext.getDir("UserData", MODE_PRIVATE), fileName);
		BufferedReader f = new BufferedReader(new FileReader(file));
		try {
			StringTokenizer token = new StringTokenizer(Line(f));
			if (!token.nextToken().equals(RECORD_TITLE) || Integer.parseInt(token.nextToken()) != 1) return false;

			token = new StringTokenizer(Line(f));
			rec.startTime.wYear = Integer.parseInt(token.nextToken());
			rec.startTime.wMonth = Integer.parseInt(token.nextToken());
			rec.startTime.wDay = Integer.parseInt(token.nextToken());
			rec.startTime.wHour = Integer.parseInt(token.nextToken());
			rec.startTime.wMinute = Integer.parseInt(token.nextToken());

			token = new StringTokenizer(Line(f));
			rec.clubName = token.nextToken();
			rec.out_in = Integer.parseInt(token.nextToken());

			token = new StringTokenizer(Line(f));
			rec.players = Integer.parseInt(token.nextToken());
			rec.courseUnit = Integer.parseInt(token.nextToken());
			rec.max_holes = Integer.parseInt(token.nextToken());
			int courses = Integer.parseInt(token.nextToken());
			if (rec.players < 1 || rec.players > 6 || rec.courseUnit < 1 || courses < 0
					|| courses > rec.courseNumber.length || rec.max_holes != courses * rec.courseUnit
					|| rec.max_holes > rec.record.length) return false;

			for (int j = 0; j < courses; j++) {
				token = new StringTokenizer(Line(f));
				rec.courseNumber[j] = Integer.parseInt(token.nextToken());
				rec.courseName[j] = token.nextToken();
				rec.courseCap[j] = token.nextToken();
				if (rec.courseNumber[j] < 0 || rec.courseNumber[j] >= GCoreMain.MAX_COURSE_NUMBERS) return false;
			}

			for (int h = 0; h < rec.max_holes; h++) {
				_holerecord_ hr = rec.record[h] = new _holerecord_();
				token = new StringTokenizer(Line(f));
				hr.par = Integer.parseInt(token.nextToken());
				for (int i = 0; i < rec.players; i++) {
					hr.result[i].score = Integer.parseInt(token.nextToken());
					hr.result[i].putting = Integer.parseInt(token.nextToken());
					hr.result[i].out_bound = Integer.parseInt(token.nextToken());
					hr.result[i].hazard = Integer.parseInt(token.nextToken());
				}
				hr.m_count = Integer.parseInt(token.nextToken());
				if (hr.m_count < 0 || hr.m_count - 1 > hr.mark.x.length) return false;
				for (int m = 0; m < hr.m_count - 1; m++) {
					hr.mark.x[m] = Double.parseDouble(token.nextToken());
					hr.mark.y[m] = Double.parseDouble(token.nextToken());
					hr.mark.club[m] = Integer.parseInt(token.nextToken());
				}
				if (token.hasMoreTokens()) return false;
			}
			// a round cut short lacks its last line
			return Line(f).trim().equals("END");
		} catch (NumberFormatException e) {
			return false;
		} catch (NoSuchElementException e) {
			return false;
		} finally {
			f.close();
		}
	}

	/** The next line; the end of the file is a truncated record. */
	private static String Line(BufferedReader f) throws IOException {
		String line = f.readLine();
		if (line == null) throw new NoSuchElementException("truncated record");
		return line;
	}

	/** Writes rec to file in the form GetRecordData reads. */
	public static void PutRecordData(File file, _record_ rec) throws IOException {
		int courses = rec.max_holes / rec.courseUnit;
		StringBuilder sb = new StringBuilder();
		sb.append(RECORD_TITLE).append(" 1\n");
		sb.append(rec.startTime.wYear).append(' ').append(rec.startTime.wMonth).append(' ').append(rec.startTime.wDay)
				.append(' ').append(rec.startTime.wHour).append(' ').append(rec.startTime.wMinute).append('\n');
		sb.append(rec.clubName).append(' ').append(rec.out_in).append('\n');
		sb.append(rec.players).append(' ').append(rec.courseUnit).append(' ').append(rec.max_holes).append(' ').append(courses).append('\n');
		for (int j = 0; j < courses; j++) {
			sb.append(rec.courseNumber[j]).append(' ').append(rec.courseName[j]).append(' ').append(rec.courseCap[j]).append('\n');
		}
		for (int h = 0; h < rec.max_holes; h++) {
			_holerecord_ hr = rec.record[h];
			sb.append(hr.par);
			for (int i = 0; i < rec.players; i++) {
				sb.append(' ').append(hr.result[i].score).append(' ').append(hr.result[i].putting)
						.append(' ').append(hr.result[i].out_bound).append(' ').append(hr.result[i].hazard);
			}
			sb.append(' ').append(hr.m_count);
			for (int m = 0; m < hr.m_count - 1; m++) {
				sb.append(' ').append(hr.mark.x[m]).append(' ').append(hr.mark.y[m]).append(' ').append(hr.mark.club[m]);
			}
			sb.append('\n');
		}
		sb.append("END\n");

		BufferedWriter w = new BufferedWriter(new FileWriter(file));
		try {
			w.write(sb.toString());
		} finally {
			w.close();
		}
	}

	/** The total of each player's played holes, or -1 where the player has none. */
	public static int[] GetTotals(_record_ rec) {
		int[] total = new int[rec.players];
		Arrays.fill(total, -1);
		for (int h = 0; h < rec.max_holes; h++) {
			for (int i = 0; i < rec.players; i++) {
				int score = rec.record[h].result[i].score;
				if (score != 20560) total[i] = (total[i] < 0 ? 0 : total[i]) + score;
			}
		}
		return total;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.view_record);

		listView = new ScrollView(this);
		listView.setBackgroundColor(0xffcccccc);
		listView.setPadding(4, 8, 4, 8);
		LinearLayout base = new LinearLayout(this);
		base.setOrientation(LinearLayout.VERTICAL);

		String[] names = recordList;
		for (final String name : names) {
			final _record_ rec = new _record_();
			try {
				if (!GetRecordData(name, rec)) continue;
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			StringBuilder sb = new StringBuilder(String.format("%04d-%02d-%02d %02d:00  %s",
					rec.startTime.wYear, rec.startTime.wMonth, rec.startTime.wDay, rec.startTime.wHour, rec.clubName));
			int[] total = GetTotals(rec);
			for (int i = 0; i < rec.players; i++) {
				sb.append(String.format("  %s%d %s", getString(R.string.score_player), i + 1, total[i] < 0 ? "-" : String.valueOf(total[i])));
			}
			Button button = new Button(this);
			button.setTextSize(16);
			button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			button.setText(sb.toString());
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showCard = true;
					setContentView(PlayScoreCard.GetCardView(AdvanceViewRecord.this, rec));
				}
			});
			base.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (base.getChildCount() == 0) {
			TextView text = new TextView(this);
			text.setTextColor(Color.BLACK);
			text.setTextSize(18);
			text.setText(R.string.record_none);
			base.addView(text);
		}
		listView.addView(base);
		setContentView(listView);
	}

	/** Back from a card returns to the list. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && showCard) {
			showCard = false;
			setContentView(listView);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
