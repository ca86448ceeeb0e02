package com.mivinex.android.pristinevalley;

import com.mivinex.android.pristinevalley.GCoreMain._course_;

/** Marks, the selected club and the club lengths of the user. */
public class GCoreUserData {
	public static final class _marker_ {
		public double[] x = new double[10];
		public double[] y = new double[10];
		public int[] club = new int[10];
	}

	public static int[] userClubLength = new int[22];
	public static int[] userAverageLength = new int[22];
	public static int[] userAverageCount = new int[22];
	public static int club_number = 1;
	public static int[] mark_idx = new int[GCoreMain.MAX_HOLE_NUMBERS];
	public static _marker_[] marker = new _marker_[GCoreMain.MAX_HOLE_NUMBERS];

	public static void InitUserData() {
		for (int i = 0; i < marker.length; i++) marker[i] = new _marker_();
	}
	public static void SetSelectedClub(int club) { club_number = club; }
	public static void SetClubNumber(_course_ cp, double length) { }
	public static int SetKeyMark(_course_ cp) { return 0; }
	public static void DeleteMark(int hole) { }
	public static void ClearAllMarkIndex() { }
}
