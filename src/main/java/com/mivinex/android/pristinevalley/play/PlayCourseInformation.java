/*
 * Lists the club from GCoreMain.CourseData in a scrolling column. A green header carries the
 * Korean and English club names. Then each course gets its title, a header row and one row per
 * hole showing the label, par and handicap. GetHoleRow builds both header and hole rows, so their
 * three columns line up. Holes are read from the flat hole array, course after course.
 */
package com.mivinex.android.pristinevalley.play;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.R;

/** The club, its courses, and the par and handicap of every hole. */
public class PlayCourseInformation extends Activity {
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// PLAY_COURSEINFO picks this screen's name from the play menu titles.
		setTitle( getResources().getTextArray( R.array.str_play_menu )[ PlayPlayMenu.PLAY_COURSEINFO ].toString() );

		GCoreMain._course_ cp = GCoreMain.CourseData;

		ScrollView scroll = new ScrollView( this );
		scroll.setBackgroundColor( 0xffcccccc );
		scroll.setPadding( 4, 8, 4, 8 );

		LinearLayout base = new LinearLayout( this );
		base.setOrientation( LinearLayout.VERTICAL );
		base.setBackgroundColor( Color.DKGRAY );
		base.setPadding( (int)( 4 * GCoreMain.dispDensity ), 8, 4, 8 );

		//club name
		TextView club = new TextView( this );
		club.setTextColor( Color.BLACK );
		club.setTextSize( 22f );
		club.setPadding( 4, 4, 4, 4 );
		club.setBackgroundColor( 0xffbcdb96 );				//light green
		club.setText( String.format( "%s (%s)", cp.clubname_kr, cp.clubname_en ));
		base.addView( club, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));

		for( int k = 0; k < cp.course_cnt; k++ ) {
			//course name, then a row per hole (numbered as the play screen numbers it)
			TextView course = new TextView( this );
			course.setTextColor( Color.WHITE );
			course.setTextSize( 20f );
			course.setPadding( 4, 12, 4, 4 );
			course.setText( String.format( "%s %s", getString( R.string.system_course ), cp.coursename[ k ] ));
			base.addView( course );

			base.addView( GetHoleRow( getString( R.string.course_info_hole ), getString( R.string.course_info_par ), getString( R.string.course_info_handicap ), 0xffbcdb96 ));
			for( int j = 0; j < cp.course_unit; j++ ) {
				// Holes of all courses sit in one array, course_unit per course. For example, with
				// course_unit 9, course k=1 and j=0 read hole[9].
				GCoreMain._hole_ hp = cp.hole[ k * cp.course_unit + j ];
				// The label is the course cap plus j + 1 + k·out_in·9. With out_in 1, the second
				// course's first hole is 10. With out_in 0, every course starts again at 1.
				base.addView( GetHoleRow( String.format( "%s%d", cp.course_cap[ k ], j + 1 + ( k * cp.out_in * 9 )),
						String.valueOf( hp.advice.par_cnt ), String.valueOf( hp.advice.handicap ), Color.WHITE ));
			}
		}

		scroll.addView( base );
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
		layout.setMargins( 8, 2, 0, 0 );
		addContentView( scroll, layout );
	}

	/** One row of three equal columns. */
	LinearLayout GetHoleRow( String hole, String par, String handicap, int color ) {
		LinearLayout row = new LinearLayout( this );
		row.setBackgroundColor( color );
		String[] cells = { hole, par, handicap };
		for( String cell : cells ) {
			TextView text = new TextView( this );
			text.setTextColor( Color.BLACK );
			text.setTextSize( 18f );
			text.setGravity( Gravity.CENTER );
			text.setText( cell );
			// Width 0 with weight 1 makes the three cells share the row equally, whatever their
			// text length.
			row.addView( text, new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1 ));
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		// The 1-pixel top margin lets the dark grey base show through as a line between rows.
		params.setMargins( 0, 1, 0, 0 );
		row.setLayoutParams( params );
		return row;
	}
}
