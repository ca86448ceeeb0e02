/*
 * Shows the in-play menu as an icon list whose titles come from the str_play_menu string array and
 * whose icons come from a static table filled in onCreate, both indexed by row position. A tap is
 * routed by position through the PLAY_* constants. Some rows edit the shared course data in
 * GCoreMain.CourseData directly, raise PlayPlayMode.setNeedsUpdate, restart listening on the
 * play-mode view and close the menu. Others open a sub-activity, and for three of them a RESULT_OK
 * reply closes this menu as well. The result-mode row opens a chain of dialogs that stores the
 * choice both in PlayPlayMode.resultManual and in the GCore_Pref preferences.
 */
package com.mivinex.android.pristinevalley.play;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMapDisplay;
import com.mivinex.android.pristinevalley.GCoreUserData;
import com.mivinex.android.pristinevalley.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** activity after play mode in menu */
public class PlayPlayMenu extends ListActivity {
	/**
	 * Icon resource for each menu row, indexed by the PLAY_* position 0 to 11. It is static, so it
	 * is shared by every instance and rewritten on each onCreate. getData reads it by row index,
	 * so str_play_menu must have no more than twelve entries or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static private int[] imageNumber	= new int[12];
	
	/**
	 * Back restarts listening on the play-mode view before the key goes on to the default
	 * handling. Other keys pass straight through unchanged.
	 */
	public boolean onKeyDown( int keyCode, KeyEvent msg ) {
		switch( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			GCoreMain.startListening( PlayPlayMode.viewPlayMode );
			break;
		}
		return super.onKeyDown( keyCode, msg );
	}
	
	/** return to play mode screen */
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Only RESULT_OK acts here. The pin distance, adjust hole and set pin screens are started
		// for a result, so an OK from them skips this menu and goes straight back to play mode.
		// Any other result code leaves the menu open.
		switch( resultCode ) {
		case RESULT_OK:
			GCoreMain.startListening( PlayPlayMode.viewPlayMode );
			finish();
			break;
		}
		super.onActivityResult( requestCode, resultCode, data );
	}

	/** initialize */
	@Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
		setTitle( R.string.play_menu );		//change title
    	
		//set icon
		imageNumber[ PLAY_DELETEMARK    ] = R.drawable.icon_delmark;
		imageNumber[ PLAY_HOLENOTE      ] = R.drawable.icon_holenote;
		imageNumber[ PLAY_COURSEINFO    ] = R.drawable.icon_courseinfo;
		imageNumber[ PLAY_GREENSLOPE    ] = R.drawable.icon_greenslope;
		imageNumber[ PLAY_PINDISTANCE   ] = R.drawable.icon_getdist;
		imageNumber[ PLAY_ADJUSTHOLE    ] = R.drawable.icon_holeadjust;
		imageNumber[ PLAY_SETPIN        ] = R.drawable.icon_setpin;
		imageNumber[ PLAY_DELADJUST     ] = R.drawable.icon_deladjust;
		imageNumber[ PLAY_RESETPIN      ] = R.drawable.icon_resetpin;
		imageNumber[ PLAY_RESULTMODE    ] = R.drawable.icon_result;
		// Menu help and screen help share the same icon.
		imageNumber[ PLAY_MENUHELP      ] = R.drawable.icon_help;
		imageNumber[ PLAY_SCREENHELP    ] = R.drawable.icon_help;

		// The path extra is optional, and a missing one becomes an empty string before it reaches
		// getData.
		String path = getIntent().getStringExtra( "com.mivinex.android.apis.Path" );
		if( path == null ) {
			path = "";
		}
		// SimpleAdapter binds each row map's "icon" and "title" keys to the menu_icon and
		// menu_text views of gcore_iconmenu_list. Row order therefore equals the position later
		// passed to onListItemClick.
		setListAdapter( new SimpleAdapter(
			this, getData( path ), R.layout.gcore_iconmenu_list,
			new String[] { "icon", "title" },
			new int[] { R.id.menu_icon, R.id.menu_text } 
		));
		getListView().setTextFilterEnabled( true ); 
    }
	
	/** create list data */
	protected List getData( String prefix ) {
		// Builds one map per entry of str_play_menu, and entry i takes imageNumber[i]. The array's
		// order must therefore match the PLAY_* values. A null array yields an empty list and an
		// empty menu.
		List myData = new ArrayList();

		CharSequence[] list = getResources().getTextArray( R.array.str_play_menu );

		if( list != null ) {
			final int len = list.length;

			for (int i = 0; i < len; i++) {
				Map temp = new HashMap();
				temp.put( "icon", imageNumber[ i ] );
				temp.put( "title", list[i].toString() );
				myData.add( temp );
			}
		}
		return myData;
	}

	/** menu selected action */
	@Override
    protected void onListItemClick( ListView l, View v, int position, long id ) {
		// cp refers to the shared course data, so every edit below changes the data play mode
		// works from.
		final GCoreMain._course_ cp = GCoreMain.CourseData;

		switch( position ) {
		case PLAY_DELETEMARK:		//delete mark
            // Deletes the mark whose index is the hole offset plus cp.f_second, then flags play
            // mode and closes.
            GCoreUserData.DeleteMark( cp.h_offset + cp.f_second );

            PlayPlayMode.setNeedsUpdate = true;
			GCoreMain.startListening( PlayPlayMode.viewPlayMode );
    		finish();
			break;

		case PLAY_HOLENOTE:			//hole note
			startActivity( new Intent( getBaseContext(), PlayHoleNote.class ));
			break;

		case PLAY_COURSEINFO:		//course information
			startActivity( new Intent( getBaseContext(), PlayCourseInformation.class ));
			break;

		case PLAY_GREENSLOPE:		//green slope
			startActivity( new Intent( getBaseContext(), PlayGreenSlope.class ));
			break;

        case PLAY_PINDISTANCE:			//pin distance
        	// Started for a result so that onActivityResult can close this menu when the screen
        	// reports RESULT_OK. The same applies to the next two rows.
        	startActivityForResult( new Intent( getBaseContext(), PlayPinDistance.class ), 0 );
			break;

        case PLAY_ADJUSTHOLE:		//adjust hole
			startActivityForResult( new Intent( getBaseContext(), PlayAdjustHole.class ), 0 );
			break;

        case PLAY_SETPIN:			//set pin position
        	startActivityForResult( new Intent( getBaseContext(), PlaySetPin.class ), 0 );
			break;

        case PLAY_DELADJUST:		//delete adjust
			{
				// Receives the negated stored offset, so applying it through AdjustCourseData
				// moves the course back by the amount added earlier. For example, a stored adjust
				// of (5, -3) gives (-5, 3).
				GCoreMain._data_ adjust = new GCoreMain._data_();
				final int hole = cp.h_offset;

				// one_f is decremented as adjusts are removed, so zero means there is none to
				// remove. The slot at this hole offset is cleared only if it belongs to the
				// current hole. In every other case nothing changes, but the menu still resets and
				// closes.
				if( cp.adjust.one_f != 0 ) {		//if(there is adjust)
					if( cp.adjust.one[hole].hole == cp.curr_hole ) {
						cp.adjust.one_f--;
						// The negated values must be copied before the slot is zeroed below,
						// otherwise adjust would hold zero and the course would not move back.
						adjust.x				= -cp.adjust.one[hole].data.x;			//new adjust amount
						adjust.y				= -cp.adjust.one[hole].data.y;			//new adjust amount
						cp.adjust.one[hole].hole	= -1;
						cp.adjust.one[hole].course	= 0;
						cp.adjust.one[hole].data.x	= 0;
						cp.adjust.one[hole].data.y	= 0;
				        // The cleared slot is saved first, then the reverse offset is applied to
				        // the course data, and only then is the hole display rebuilt from the
				        // updated data.
				        PlayAdjustHole.SaveAdjustData( cp );
				        PlayAdjustHole.AdjustCourseData( adjust );
				        // A NullPointerException from InitHole is caught and ignored, so the hole
				        // number, update flag and closing still happen.
				        try {
		    		        GCoreMapDisplay.InitHole( cp, cp.curr_course, cp.curr_hole );
						} catch( NullPointerException e ) { }
				        
				        PlayPlayMode.SetHoleNumber( cp );
				        PlayPlayMode.setNeedsUpdate = true;
					}
				}
	    		// Runs whether or not an adjust was removed.
	    		GCoreMapDisplay.resetBackupValue();
				GCoreMain.startListening( PlayPlayMode.viewPlayMode );
				finish();
			}
			break;

        case PLAY_RESETPIN:			//reset pin position
		    {
		    	// Zeroes the pin of the green currently shown for this hole, and moves the map
		    	// centre to that green's stored centre.
		    	cp.hole[ cp.h_offset ].pin_x[ GCoreMapDisplay.GetCurrentGreen() ] = 0;
		    	cp.hole[ cp.h_offset ].pin_y[ GCoreMapDisplay.GetCurrentGreen() ] = 0;
    			GCoreMapDisplay.currCenter.x = cp.hole[ cp.h_offset ].center[ GCoreMapDisplay.GetCurrentGreen() ].x;
    			GCoreMapDisplay.currCenter.y = cp.hole[ cp.h_offset ].center[ GCoreMapDisplay.GetCurrentGreen() ].y;
		        PlayPlayMode.setNeedsUpdate = true;
				GCoreMain.startListening( PlayPlayMode.viewPlayMode );
	    		finish();
			}
			break;

		case PLAY_RESULTMODE:		//result mode
			// onCreateDialog builds this dialog the first time it is shown.
			showDialog( DIALOG_RESULTMODE );
			break;

		case PLAY_MENUHELP:		//menu help
			startActivity( new Intent( getBaseContext(), PlayMenuHelp.class ));
			break;

		case PLAY_SCREENHELP:		//screen help
			startActivity( new Intent( getBaseContext(), PlayScreenHelp.class ));
			break;
		}
	}
	
	/** menu ID for deleting mark */
	public	static final int PLAY_DELETEMARK	= 0;
	/** menu ID for hole note */
	public	static final int PLAY_HOLENOTE		= 1;
	
	/** menu ID for course information */
	public	static final int PLAY_COURSEINFO	= 2;
	/** menu ID for green slope */
	public	static final int PLAY_GREENSLOPE	= 3;

	/** menu ID for pin distance */
	public	static final int PLAY_PINDISTANCE	= 4;
	/** menu ID for adjust hole position */
	public	static final int PLAY_ADJUSTHOLE	= 5;

	/** menu ID for set pin number */
	public	static final int PLAY_SETPIN		= 6;
	/** menu ID for delete adjust */
	public	static final int PLAY_DELADJUST		= 7;

	/** menu ID for reset pin position */
	public	static final int PLAY_RESETPIN		= 8;
	/** menu ID for result mode */
	public	static final int PLAY_RESULTMODE	= 9;

	/** menu ID for help */
	public	static final int PLAY_MENUHELP		= 10;

	/** menu ID for screen help */
	public	static final int PLAY_SCREENHELP	= 11;
	
	/** dialog ID for choosing result mode */
	private static final int DIALOG_RESULTMODE	= 1;
	/** dialog ID for auto result mode selected */
	private static final int DIALOG_RESULTAUTO	= 2;
	/** dialog ID for manual result mode selected */
	private static final int DIALOG_RESULTMANUAL= 3;
	
	/** create result mode dialogs */
	protected Dialog onCreateDialog( int id ) {
		AlertDialog dialog;
		switch( id ) {
		case DIALOG_RESULTMODE:
		{
			String	auto, manual;
			// The current mode picks the labels. When manual is on, the pair is result_auto with
			// result_manual1. Otherwise it is result_auto1 with result_manual.
			if( PlayPlayMode.resultManual == true ) {
				auto	= getString( R.string.result_auto	);
				manual	= getString( R.string.result_manual1);
			} else {
				auto		= getString( R.string.result_auto1	);
				manual		= getString( R.string.result_manual	);
			}
			dialog = new AlertDialog.Builder( PlayPlayMenu.this )
					.setIcon(		R.drawable.alert_dialog_icon	)
					.setTitle(		R.string.result_mode				)
					.setMessage(	R.string.result_message		)
					.setPositiveButton(
						auto,
						new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int whichButton ) {
								// Updates the static flag and stores false under key_resultmode.
								// commit writes the change synchronously.
								PlayPlayMode.resultManual = false;
						    	SharedPreferences prefs = getSharedPreferences( "GCore_Pref", MODE_PRIVATE );
						    	SharedPreferences.Editor ed = prefs.edit();
						    	ed.putBoolean( "key_resultmode", false );
						    	ed.commit();
								// removeDialog drops the cached mode dialog so the next showDialog
								// rebuilds it with labels for the new mode. Without it, the
								// activity would reuse the dialog built the first time.
								PlayPlayMenu.this.removeDialog( DIALOG_RESULTMODE	);
								PlayPlayMenu.this.showDialog(   DIALOG_RESULTAUTO	);
							}
						}
					)
					.setNegativeButton(
						manual,
						new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int whichButton ) {
								// Same steps as the auto button, but storing true and confirming
								// with the manual dialog.
								PlayPlayMode.resultManual = true;
						    	SharedPreferences prefs = getSharedPreferences( "GCore_Pref", MODE_PRIVATE );
						    	SharedPreferences.Editor ed = prefs.edit();
						    	ed.putBoolean( "key_resultmode", true );
						    	ed.commit();
								PlayPlayMenu.this.removeDialog( DIALOG_RESULTMODE	);
								PlayPlayMenu.this.showDialog(   DIALOG_RESULTMANUAL	);
							}
						}
					)
					.setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							// Cancelling leaves the mode as it was.
							public void onCancel( DialogInterface dialog ) {
							}
						}
					)
					.create();
			return dialog;
		}
		// The confirmation dialogs have only an OK button that does nothing. They are never
		// removed, so each is built once and then reused.
		case DIALOG_RESULTAUTO:
			dialog = new AlertDialog.Builder( this )
					.setIcon(		R.drawable.alert_dialog_icon	)
					.setTitle(		R.string.selected_auto				)
			        .setMessage(	R.string.auto_message	)
					.setPositiveButton(
						R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int whichButton ) {
							}
						}
					)
					.setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							public void onCancel( DialogInterface dialog ) {
							}
						}
					)
					.create();
			return dialog;

		case DIALOG_RESULTMANUAL:
			dialog = new AlertDialog.Builder( this )
					.setIcon(		R.drawable.alert_dialog_icon	)
					.setTitle(		R.string.selected_manual			)
			        .setMessage(	R.string.manual_message	)
					.setPositiveButton(
						R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick( DialogInterface dialog, int whichButton ) {
							}
						}
					)
					.setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							public void onCancel( DialogInterface dialog ) {
							}
						}
					)
					.create();
			return dialog;

		default:
			break;
		}
		// Unknown IDs go to the default implementation.
		return super.onCreateDialog( id );
	}
}
