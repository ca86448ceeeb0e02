package com.mivinex.android.pristinevalley.play;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMapDisplay;
import com.mivinex.android.pristinevalley.GCoreUtils;
import com.mivinex.android.pristinevalley.R;

/**
 * The pin's distance from the front of the green, as the day's pin sheet gives it, in the
 * current unit. OK places the pin that far past the front edge on the line from the player to
 * the green's centre.
 */
public class PlayPinDistance extends Activity {
	private EditText editDistance;

	/** Back gives the GPS fixes to the play mode view again. */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			GCoreMain.startListening( PlayPlayMode.viewPlayMode );
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitle( getResources().getTextArray( R.array.str_play_menu )[ PlayPlayMenu.PLAY_PINDISTANCE ].toString() );

		LinearLayout base = new LinearLayout( this );
		base.setOrientation( LinearLayout.VERTICAL );
		base.setBackgroundColor( 0xffcccccc );
		base.setPadding( (int)( 8 * GCoreMain.dispDensity ), 8, (int)( 8 * GCoreMain.dispDensity ), 8 );

		TextView text = new TextView( this );
		text.setTextColor( Color.BLACK );
		text.setTextSize( 18f );
		text.setText( GCoreUtils.GetUnit() == 1 ? R.string.pin_distance_yard : R.string.pin_distance_meter );
		base.addView( text );

		editDistance = new EditText( this );
		editDistance.setTextSize( 24f );
		editDistance.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
		base.addView( editDistance, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));

		Button button = new Button( this );
		button.setText( R.string.alert_dialog_ok );
		button.setTextSize( 20 );
		button.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				double distance;
				try {
					distance = Double.parseDouble( editDistance.getText().toString().trim() );
				} catch( NumberFormatException e ) {
					Toast.makeText( PlayPinDistance.this, R.string.pin_distance_invalid, Toast.LENGTH_SHORT ).show();
					return;
				}
				SetPinDistance( GCoreMain.CourseData, GCoreUtils.GetUnit() == 1 ? distance * 0.9144 : distance );

				GCoreMain.startListening( PlayPlayMode.viewPlayMode );
				setResult( RESULT_OK );
				finish();
			}
		});
		base.addView( button, new LinearLayout.LayoutParams( (int)( 92 * GCoreMain.dispDensity ), (int)( 44 * GCoreMain.dispDensity )));

		addContentView( base, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ));
	}

	/** Places the pin metres past the green's front edge on the line from the player to the green's centre. */
	static void SetPinDistance( GCoreMain._course_ cp, double metres ) {
		GCoreMain._data_ view = GCoreMapDisplay.currView;
		GCoreMain._data_ centre = cp.hole[ cp.h_offset ].center[ GCoreMapDisplay.GetCurrentGreen() ];

		// the front edge is measured on the line to the centre, not to a pin set before
		GCoreMapDisplay.currCenter.x = centre.x;
		GCoreMapDisplay.currCenter.y = centre.y;
		double front = GCoreMapDisplay.GetGreenEdges( cp )[ 0 ];

		// east and north metres from the player to the centre
		double east = GCoreUtils.GetLength( view.x, view.y, centre.x, view.y ) * ( centre.x < view.x ? -1 : 1 );
		double north = GCoreUtils.GetLength( view.x, view.y, view.x, centre.y ) * ( centre.y < view.y ? -1 : 1 );
		double scale = ( front + metres ) / Math.hypot( east, north );
		GCoreMain._data_ pin = GCoreMapDisplay.MapPointFromMetres( east * scale, north * scale );

		Point screen = GCoreMapDisplay.GetPointFromGreen( cp, pin.x, pin.y, PlaySetPin.GREEN_ZOOM );
		PlaySetPin.SetPin( cp, pin, screen );
	}
}
