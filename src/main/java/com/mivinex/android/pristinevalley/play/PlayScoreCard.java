package com.mivinex.android.pristinevalley.play;

import android.app.Activity;

import com.mivinex.android.pristinevalley.advance.AdvanceViewRecord._record_;

/** The score card of the round. */
public class PlayScoreCard extends Activity {
	public static int currPlayer;

	public static void InitScoreCard() { }
	public static void InitPlayedCourse() { }
	public static void SetScoreCard(_record_ rec) { }
}
