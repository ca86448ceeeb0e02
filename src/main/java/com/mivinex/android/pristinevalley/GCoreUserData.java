package com.mivinex.android.pristinevalley;

import android.content.SharedPreferences;

import com.mivinex.android.pristinevalley.GCoreMain._course_;
import com.mivinex.android.pristinevalley.play.PlayPlayMode;

/** Marks, the selected club and the club lengths of the user. */
public class GCoreUserData {
	/** Marks of one hole slot: position (DDDMM.mmmm) and the club of the shot played from it. */
	public static final class _marker_ {
		public double[] x = new double[10];
		public double[] y = new double[10];
		public int[] club = new int[10];
	}

	/** Marks on one hole at most: the club dialog has 9 rows. */
	private static final int MAX_MARKS = 9;

	/** Club ids 1..21 as in GCoreMain.drawableClub; lengths in metres, 0 = no preset length. */
	public static int[] userClubLength = new int[22];
	public static int[] userAverageLength = new int[22];
	public static int[] userAverageCount = new int[22];
	/** The selected club, always 1..21. */
	public static int club_number = 1;
	/** Marks per hole slot (h_offset + f_second). */
	public static int[] mark_idx = new int[GCoreMain.MAX_HOLE_NUMBERS];
	public static _marker_[] marker = new _marker_[GCoreMain.MAX_HOLE_NUMBERS];

	public static void InitUserData() {
		for (int i = 0; i < marker.length; i++) {
			marker[i] = new _marker_();
		}
		club_number = 1;
		ClearAllMarkIndex();
	}

	public static void SetSelectedClub(int club) {
		club_number = club;
	}

	/**
	 * Selects the club whose stored length is nearest the distance (metres) and shows it on the
	 * play screen. Clubs without a stored length are skipped; on a tie the lower club id wins.
	 * Example: 150 m gives the 5 iron (club 12, 150 m); 156 m gives the 4 iron (160 m).
	 */
	public static void SetClubNumber(_course_ cp, double length) {
		int club = 0;
		double best = 0;
		for (int i = 1; i < 22; i++) {
			if (userClubLength[i] == 0) continue;
			double diff = Math.abs(userClubLength[i] - length);
			if (club == 0 || diff < best) {
				club = i;
				best = diff;
			}
		}
		if (club == 0) return;
		club_number = club;
		PlayPlayMode.buttonSelectedClub.setBackgroundResource(GCoreMain.drawableClub[club]);
	}

	/**
	 * Adds a mark at the player's position with the selected club and returns the hole's count.
	 * A tenth mark is refused (the count stays 9). When the mark closes a shot, the shot's length
	 * goes into the average of the club it was played with, stored under str_average_length and
	 * str_average_count.
	 */
	public static int SetKeyMark(_course_ cp) {
		int hole = cp.h_offset + cp.f_second;
		int cnt = mark_idx[hole];
		if (cnt >= MAX_MARKS) {
			return cnt;
		}
		_marker_ mark = marker[hole];
		mark.x[cnt] = GCoreMapDisplay.currView.x;
		mark.y[cnt] = GCoreMapDisplay.currView.y;
		mark.club[cnt] = club_number;
		if (cnt > 0) {
			int club = mark.club[cnt - 1];
			double shot = GCoreUtils.GetLength(mark.x[cnt - 1], mark.y[cnt - 1], mark.x[cnt], mark.y[cnt]);
			AddAverage(club, shot);
		}
		mark_idx[hole] = cnt + 1;
		return mark_idx[hole];
	}

	/** Running average of a club's shots, stored in GCore_Pref. */
	private static void AddAverage(int club, double shot) {
		int count = userAverageCount[club];
		userAverageLength[club] = (int) Math.round((userAverageLength[club] * (double) count + shot) / (count + 1));
		userAverageCount[club] = count + 1;

		CharSequence[] lengthKeys = GCoreMain.appContext.getResources().getTextArray(R.array.str_average_length);
		CharSequence[] countKeys = GCoreMain.appContext.getResources().getTextArray(R.array.str_average_count);
		SharedPreferences.Editor ed = GCoreMain.appContext.getSharedPreferences("GCore_Pref", 0).edit();
		ed.putInt(lengthKeys[club].toString(), userAverageLength[club]);
		ed.putInt(countKeys[club].toString(), userAverageCount[club]);
		ed.commit();
	}

	/** Removes the hole's last mark; a hole without marks stays as it is. */
	public static void DeleteMark(int hole) {
		if (mark_idx[hole] > 0) {
			mark_idx[hole]--;
		}
	}

	public static void ClearAllMarkIndex() {
		for (int i = 0; i < mark_idx.length; i++) {
			mark_idx[i] = 0;
		}
	}
}
