/*
 * Shows the advice of the hole in use on a scrolling screen: a light green header with the course
 * cap, hole number, par and handicap, then the advice text in a white box. Everything is read
 * once, in onCreate, from GCoreMain.CourseData and its hole at h_offset.
 */
package com.mivinex.android.pristinevalley.play;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.R;

/** The advice of the current hole, under its number (as the play screen numbers it), par and handicap. */
public class PlayHoleNote extends Activity {
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitle( getResources().getTextArray( R.array.str_play_menu )[ PlayPlayMenu.PLAY_HOLENOTE ].toString() );

		GCoreMain._course_ cp = GCoreMain.CourseData;
		// The advice comes from the slot at h_offset, while the header number below is built from
		// curr_hole and curr_course.
		GCoreMain._hole_ hp = cp.hole[ cp.h_offset ];

		ScrollView scroll = new ScrollView( this );
		scroll.setBackgroundColor( 0xffcccccc );
		scroll.setPadding( 4, 8, 4, 8 );

		LinearLayout base = new LinearLayout( this );
		base.setOrientation( LinearLayout.VERTICAL );
		base.setBackgroundColor( Color.DKGRAY );
		base.setPadding( (int)( 4 * GCoreMain.dispDensity ), 8, 4, 8 );

		TextView title = new TextView( this );
		title.setTextColor( Color.BLACK );
		title.setTextSize( 20f );
		title.setPadding( 4, 4, 4, 4 );
		title.setBackgroundColor( 0xffbcdb96 );				//light green
		// Hole number as the play screen shows it: curr_hole+1, plus curr_course*out_in*9, plus
		// f_second; e.g. curr_hole 2, curr_course 1, out_in 1, f_second 0 gives 3+9+0 = 12.
		title.setText( getString( R.string.hole_note_title, cp.course_cap[ cp.curr_course ],
				cp.curr_hole + 1 + ( cp.curr_course * cp.out_in * 9 ) + cp.f_second,
				hp.advice.par_cnt, hp.advice.handicap ));
		base.addView( title, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));

		TextView comment = new TextView( this );
		comment.setTextColor( Color.BLACK );
		comment.setTextSize( 18f );
		comment.setPadding( 4, 8, 4, 8 );
		comment.setBackgroundColor( Color.WHITE );
		comment.setText( hp.advice.comment );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		// The top margin leaves an 8-pixel gap between the header and the advice.
		params.setMargins( 0, 8, 0, 0 );
		base.addView( comment, params );

		scroll.addView( base );
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
		layout.setMargins( 8, 2, 0, 0 );
		addContentView( scroll, layout );
	}
}
