package com.mivinex.android.pristinevalley.play;

import android.app.Activity;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMain._course_;
import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord._record_;

/** Score entry for one hole. */
public class PlaySetScore extends Activity {
	public static GCoreMain.tSYSTEMTIME startTime = new GCoreMain.tSYSTEMTIME();
	public static int currHole;
	public static int currCourse;
	public static int newHole;
	public static int newCourse;
	public static boolean secondCourse;
	public static int detailedScore;

	public static void InitSetScore() { }
	public static void SaveScoreData(_course_ cp) { }
	public static void SetScoreCard(_record_ rec) { }
}
