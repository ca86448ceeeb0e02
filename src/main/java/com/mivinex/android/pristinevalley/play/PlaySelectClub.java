/*
 * Lets the user pick one of 21 clubs from the buttons in gcore_selectclub, marking the current
 * pick with "O". Callers set the static selectOnly before launch to choose the mode. In
 * select-only mode the screen starts from previousClub, writes the pick back there and returns
 * RESULT_OK. Otherwise it starts from GCoreUserData.club_number, and on OK it stores the club and
 * swaps the club icon on the play screen. The button array and previousClub are static and shared
 * beyond this screen.
 */
package com.mivinex.android.pristinevalley.play;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreUserData;
import com.mivinex.android.pristinevalley.R;

/** activity for select club */
public class PlaySelectClub extends Activity {
	/** all select club buttons */
	static public	Button[]	clubNumber	= new Button[ 22 ];
	
	/** previous selected club number */
	static public	int		previousClub;
	/** get club information only or set information */
	static public	boolean	selectOnly;
	
	/** return to play mode screen */
	public boolean onKeyDown( int keyCode, KeyEvent msg ) {
		switch( keyCode ) {
		case KeyEvent.KEYCODE_BACK:
			// Back leaves without saving. The mark on the highlighted button is cleared,
			// previousClub is zeroed, and no result is set.
			clubNumber[ selectingClub ].setText( "" );
			previousClub = 0;
			break;
		}
		return super.onKeyDown( keyCode, msg );
	}

	/** initialize */
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitle( R.string.select_club );		//change title
		
		setContentView( R.layout.gcore_selectclub );
		
		// The starting club must be between 1 and 21, the only slots holding buttons, because it
		// is used as an index and marked at once.
		if( selectOnly == true ) {
			selectingClub	= previousClub;
		} else {
			selectingClub	= GCoreUserData.club_number;
		}
		
		// Slot 0 is left empty, so a club's number is its array index. GCoreMain.drawableClub is
		// indexed the same way below.
		clubNumber[  1 ] = findViewById( R.id.bt_club_d1 	);
        clubNumber[  2 ] = findViewById( R.id.bt_club_w3 	);
        clubNumber[  3 ] = findViewById( R.id.bt_club_w5 	);
        clubNumber[  4 ] = findViewById( R.id.bt_club_w7 	);
        clubNumber[  5 ] = findViewById( R.id.bt_club_w9 	);
        clubNumber[  6 ] = findViewById( R.id.bt_club_u3 	);
        clubNumber[  7 ] = findViewById( R.id.bt_club_u4 	);
        clubNumber[  8 ] = findViewById( R.id.bt_club_u5 	);
        clubNumber[  9 ] = findViewById( R.id.bt_club_i2 	);
        clubNumber[ 10 ] = findViewById( R.id.bt_club_i3 	);
        clubNumber[ 11 ] = findViewById( R.id.bt_club_i4 	);
        clubNumber[ 12 ] = findViewById( R.id.bt_club_i5 	);
        clubNumber[ 13 ] = findViewById( R.id.bt_club_i6 	);
        clubNumber[ 14 ] = findViewById( R.id.bt_club_i7 	);
        clubNumber[ 15 ] = findViewById( R.id.bt_club_i8 	);
        clubNumber[ 16 ] = findViewById( R.id.bt_club_i9 	);
        clubNumber[ 17 ] = findViewById( R.id.bt_club_pw 	);
        clubNumber[ 18 ] = findViewById( R.id.bt_club_aw 	);
        clubNumber[ 19 ] = findViewById( R.id.bt_club_sw 	);
        clubNumber[ 20 ] = findViewById( R.id.bt_club_58 	);
        clubNumber[ 21 ] = findViewById( R.id.bt_club_60 	);
        
		// Every button gets the same kind of listener, which hands the tapped button to
		// SetSelectingClub.
		for( int id = 1; id < 22; id++ ) {
			clubNumber[ id ].setOnClickListener(
				new View.OnClickListener() {
					public void onClick( View v ) {
						SetSelectingClub( (Button )v );
					}
				}
			);
		}

		//set current club number
		clubNumber[ selectingClub ].setText( "O" );
		
        //OK button
        Button selectOk = findViewById( R.id.bt_selectok );
        selectOk.setOnClickListener(
    		new View.OnClickListener() {
    			public void onClick( View v ) {
    				// In select-only mode the pick is kept in previousClub and RESULT_OK is
    				// returned to the caller. Otherwise the club is stored and the play screen's
    				// club icon is changed before closing.
    				if( selectOnly == true ) {
    					previousClub = selectingClub;
						PlaySelectClub.this.setResult( RESULT_OK );		//return to play mode screen
					} else {
    					GCoreUserData.SetSelectedClub( selectingClub );	//select club
    	    			PlayPlayMode.buttonSelectedClub.setBackgroundResource( GCoreMain.drawableClub[ selectingClub ] );		//change club icon
					}
					finish();
    			}
    		}
        );
	}
	
	/** select club clicked action */
	private void SetSelectingClub( Button button ) {
		int clubID;
		// A linear search finds the tapped button's index by identity. For example, bt_club_i7 is
		// found at 14, its old mark is cleared and slot 14 is marked. If no button matches, clubID
		// ends at 22 and nothing changes.
		for( clubID = 1; clubID < 22; clubID++ ) {
			if( button == clubNumber[ clubID ] ) {
				break;
			}
		}
		if( clubID < 22 ) {
			clubNumber[ selectingClub ].setText( "" );
			selectingClub	= clubID;
			clubNumber[ selectingClub ].setText( "O" );
		}
	}
	
	/** current selected club ID */
	private int		selectingClub;
}
