package com.mivinex.android.pristinevalley.play;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.R;

/** The green in use with its slope records, only to look at; a green without any says so. */
public class PlayGreenSlope extends PlayGreenMap {
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitle( getResources().getTextArray( R.array.str_play_menu )[ PlayPlayMenu.PLAY_GREENSLOPE ].toString() );

		GCoreMain._hole_ hp = GCoreMain.CourseData.hole[ GCoreMain.CourseData.h_offset ];
		if( hp.gs1_cnt == 0 && hp.gs2_cnt == 0 ) {
			TextView text = new TextView( this );
			text.setTextColor( Color.BLACK );
			text.setTextSize( 20 );
			text.setPadding( (int)( 8 * GCoreMain.dispDensity ), (int)( 8 * GCoreMain.dispDensity ), 0, 0 );
			text.setText( R.string.green_slope_none );
			addContentView( text, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
		}
	}

	/** A tap does not move the pin here. */
	@Override
	protected boolean TouchGreen( MotionEvent event ) {
		return true;
	}
}
