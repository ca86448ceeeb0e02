/*
 * Builds the play-screen help page entirely in code as a grey ScrollView. The ScrollView holds a
 * vertical LinearLayout of dark grey spacer rows, a title row and help rows. When the default
 * locale's language is Korean, the title row is only the help_map image and no help items follow.
 * Otherwise the page shows a text title followed by eleven icon entries, each built by
 * GetHelpItem. Sizes multiplied by GCoreMain.dispDensity scale with screen density, while bare
 * numbers are raw pixels.
 */
package com.mivinex.android.pristinevalley.play;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.R;

import java.util.Locale;

public class PlayScreenHelp extends Activity {
	@Override
    protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitle( R.string.play_screen_help );			//set window title

		ScrollView	scroll	= new ScrollView( this );
		scroll.setBackgroundColor( 0xffcccccc );
		scroll.setPadding( 4, 8, 4, 8 );

		final LinearLayout base = new LinearLayout( this );
		base.setOrientation( LinearLayout.VERTICAL );
		
		//blank
		TextView text = new TextView( this );
		text.setBackgroundColor( Color.DKGRAY );
		// Full-width top spacer scaled by density. For example, a density of 1.5 gives a height of
		// 6 pixels.
		base.addView( text, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, (int)( 4 * GCoreMain.dispDensity )));
		
		// Compares the default locale's language code with "ko".
		if( Locale.getDefault().getLanguage().equals( "ko" ) ) {
			//title
			LinearLayout layout = new LinearLayout( this );
			layout.setBackgroundColor( Color.DKGRAY    );
	        text = new TextView( this );
	        // A 4 by 36 pixel spacer to the left of the image, which is drawn as a button
	        // background.
	        layout.addView( text, new LinearLayout.LayoutParams(   4, 36 ));
	        
	        Button button = new Button( this );
			button.setBackgroundResource( R.drawable.help_map );
	        layout.addView( button, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
			base.addView( layout );
		} else {
			//title
			LinearLayout layout = new LinearLayout( this );
			layout.setBackgroundColor( Color.DKGRAY    );
	        text = new TextView( this );
	        layout.addView( text, new LinearLayout.LayoutParams( (int)( 6 * GCoreMain.dispDensity ), 36 ));
	        
	        TextView textTitle = new TextView( this );
	        textTitle.setTextColor( Color.BLACK   );
	        textTitle.setTextSize( 18f );
	        textTitle.setText( R.string.screen_help_string );
	        textTitle.setPadding( 4, 0, 0, 0 );
	        textTitle.setGravity( Gravity.CENTER_VERTICAL );
	        textTitle.setBackgroundColor( 0xffbcdb96 );				//light green
	        // The title is 300 density-scaled units wide, so a density of 2.0 gives 600 pixels.
	        layout.addView( textTitle, new LinearLayout.LayoutParams( (int)( 300 * GCoreMain.dispDensity ), LinearLayout.LayoutParams.WRAP_CONTENT ));

			text = new TextView( this );
	        layout.addView( text, new LinearLayout.LayoutParams( 4, 36 ));
			base.addView( layout );
			
			//blank
			text = new TextView( this );
			text.setBackgroundColor( Color.DKGRAY    );
			base.addView( text, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, 8 ));

			// Each call passes the icon drawable, the title string and the description string for
			// one entry, in display order.
			base.addView( GetHelpItem( R.drawable.and_target	, R.string.target_point	, R.string.target_point_string	));
			base.addView( GetHelpItem( R.drawable.and_meter		, R.string.set_unit		, R.string.set_unit_string		));
			base.addView( GetHelpItem( R.drawable.and_lgreen	, R.string.set_green	, R.string.set_green_string		));
			base.addView( GetHelpItem( R.drawable.and_club		, R.string.select_club	, R.string.select_club_string	));
			base.addView( GetHelpItem( R.drawable.and_scorecard	, R.string.view_scorecard	, R.string.scorecard_string	));
			base.addView( GetHelpItem( R.drawable.and_hole		, R.string.select_hole	, R.string.select_hole_string	));
			base.addView( GetHelpItem( R.drawable.icon_gcenter	, R.string.green_range	, R.string.green_range_string	));
			base.addView( GetHelpItem( R.drawable.icon_mark		, R.string.set_mark		, R.string.set_mark_string		));
			base.addView( GetHelpItem( R.drawable.icon_moving	, R.string.moving_driving, R.string.moving_driving_string ));
			base.addView( GetHelpItem( R.drawable.icon_d1		, R.string.selected_club, R.string.selected_club_string ));
			base.addView( GetHelpItem( R.drawable.icon_markcount, R.string.mark_count	, R.string.mark_count_string	));
		}
		
		//blank
		text = new TextView( this );
		text.setBackgroundColor( Color.DKGRAY    );
		// The bottom spacer is added in both language branches.
		base.addView( text, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, 8 ));
		
		scroll.addView( base );
		
		// The scroll view fills the window with 8 pixels of left margin and 2 of top.
		// addContentView attaches it without a prior setContentView.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
		layout.setMargins( 8, 2, 0, 0 );
        addContentView( scroll, layout );
    }

	/**
	 * Returns one horizontal row for a help entry. The left column holds a spacer, the icon drawn
	 * as a button background and another spacer. The right column holds the title and the
	 * description.
	 */
	LinearLayout GetHelpItem( int iconNumber, int titleNumber, int infoNumber ) {
		final LinearLayout layout = new LinearLayout( this );
		layout.setBackgroundColor( Color.DKGRAY );

		LinearLayout layout2 = new LinearLayout( this );
        TextView text = new TextView( this );
        layout2.addView( text, new LinearLayout.LayoutParams( (int)( 4 * GCoreMain.dispDensity ), 36 ));

        Button button = new Button( this );
        button.setBackgroundResource( iconNumber );
        layout2.addView( button, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ));

        text = new TextView( this );
        layout2.addView( text, new LinearLayout.LayoutParams( 4, 56 ));
        layout.addView( layout2 );

        // The bitmap is decoded only to read the icon's pixel width, which is subtracted from the
        // right column's width. For example, at density 1.0 a 48 pixel icon leaves 250 pixels.
        Bitmap bitmap = BitmapFactory.decodeResource( getResources(), iconNumber );
        final int iconWidth = bitmap.getWidth();
        LinearLayout layout3 = new LinearLayout( this );
        layout3.setOrientation( LinearLayout.VERTICAL );
        
        TextView textTitle = new TextView( this );
        // This zero-height view fixes the column's width without showing anything.
        layout3.addView( textTitle, new LinearLayout.LayoutParams( (int)( 298 * GCoreMain.dispDensity ) - iconWidth, 0 ));
        
        // The title uses EditText styling, but it is made non-focusable, non-clickable and
        // cursorless, so it behaves as a label.
        EditText title = new EditText( this );
        title.setText( titleNumber );
        title.setFocusable( false );
        title.setClickable( false );
        title.setCursorVisible( false );
        title.setPadding( (int)( 8 * GCoreMain.dispDensity ), 7, (int)( 8 * GCoreMain.dispDensity ), (int)( 9 * GCoreMain.dispDensity ));
        // The title box is 36 density-scaled units high, with padding scaled the same way except
        // for a fixed top of 7 pixels.
        layout3.addView( title, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, (int)( 36 * GCoreMain.dispDensity )));

        TextView info = new TextView( this );
        info.setTextColor( Color.BLACK    );
        info.setTextSize( 18f );
        info.setText( getString( infoNumber ));
        info.setPadding( 4, 0, 0, 0 );
        info.setGravity( Gravity.CENTER_VERTICAL );
        info.setBackgroundColor( 0xffbcdb96 );				//light green
        layout3.addView( info, new LinearLayout.LayoutParams( (int)( 298 * GCoreMain.dispDensity ) - iconWidth, LinearLayout.LayoutParams.WRAP_CONTENT ));

        TextView textNormal = new TextView( this );
        // Casting after the subtraction gives the same width as the other two right-column views,
        // because iconWidth is a whole number.
        layout3.addView( textNormal, new LinearLayout.LayoutParams( (int)( 298 * GCoreMain.dispDensity - iconWidth ), 8 ));
        layout.addView( layout3 );
        
        return layout;
	}
}
