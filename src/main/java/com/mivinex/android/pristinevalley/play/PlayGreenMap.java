package com.mivinex.android.pristinevalley.play;

import android.graphics.Canvas;
import android.os.Bundle;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMapDisplay;
import com.mivinex.android.pristinevalley.R;

/** The set pin screen with the slope records of the green drawn over it. */
public class PlayGreenMap extends PlaySetPin {
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitle( R.string.play_greenmap );
	}

	@Override
	protected void DrawGreen( Canvas canvas ) {
		super.DrawGreen( canvas );
		GCoreMapDisplay.DisplayGreenSlope( canvas, GCoreMain.CourseData, GREEN_ZOOM );
	}
}
