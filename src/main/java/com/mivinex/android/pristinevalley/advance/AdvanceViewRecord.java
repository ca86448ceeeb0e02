package com.mivinex.android.pristinevalley.advance;

import android.app.Activity;

import com.mivinex.android.pristinevalley.GCoreMain._result_;

import java.io.IOException;

/** The saved rounds. */
public class AdvanceViewRecord extends Activity {
	public static final class _mark_ {
		public double[] x = new double[10];
		public double[] y = new double[10];
		public int[] club = new int[10];
	}

	public static final class _holerecord_ {
		public _result_[] result = new _result_[6];
		public int m_count;
		public _mark_ mark = new _mark_();
	}

	public static final class _record_ {
		public int players;
		public int courseUnit;
		public int max_holes;
		public int[] courseNumber = new int[8];
		public _holerecord_[] record = new _holerecord_[72];
	}

	public static void LoadRecordList() throws IOException { }
	public static boolean GetRecordData(String fileName, _record_ rec) throws IOException { return false; }
}
