package com.mivinex.android.pristinevalley.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMapDisplay;
import com.mivinex.android.pristinevalley.GCorePolygon;
import com.mivinex.android.pristinevalley.R;

/**
 * The green in use enlarged; a tap on it places the pin there and returns RESULT_OK. PlayGreenMap
 * and PlayGreenSlope show the same view.
 */
public class PlaySetPin extends Activity {
	/** zoom of the enlarged green, as PlayAdjustHole draws it */
	static final int GREEN_ZOOM = 19;

	protected ViewPlaySetPin viewPlaySetPin;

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
		setTitle( getResources().getTextArray( R.array.str_play_menu )[ PlayPlayMenu.PLAY_SETPIN ].toString() );

		viewPlaySetPin = new ViewPlaySetPin( this );
		viewPlaySetPin.setBackgroundColor( Color.WHITE );
		addContentView( viewPlaySetPin, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ));

		GCoreMain.startListening( viewPlaySetPin );
	}

	/** Draws the green; PlayGreenMap adds its slope records. */
	protected void DrawGreen( Canvas canvas ) {
		GCoreMapDisplay.DisplayGreen( canvas, GCoreMain.CourseData, GREEN_ZOOM );
	}

	/**
	 * A tap on the enlarged green places the pin there, then play mode measures to it. A tap off
	 * the green places nothing.
	 */
	protected boolean TouchGreen( MotionEvent event ) {
		if( event.getAction() != MotionEvent.ACTION_UP ) {
			return true;
		}
		GCoreMain._course_ cp = GCoreMain.CourseData;
		GCoreMain._mapdata_ green = cp.hole[ cp.h_offset ].green[ GCoreMapDisplay.GetCurrentGreen() ];
		Point[] points = new Point[ green.count ];
		for( int i = 0; i < green.count; i++ ) {
			points[ i ] = GCoreMapDisplay.GetPointFromGreen( cp, green.data[ i ].x, green.data[ i ].y, GREEN_ZOOM );
		}
		Point tap = new Point( (int) event.getX(), (int) event.getY() );
		if( !GCorePolygon.CheckInside( points, green.count, tap ) ) {
			return true;
		}
		SetPin( cp, GCoreMapDisplay.GetGreenPointFromScreen( cp, event.getX(), event.getY(), GREEN_ZOOM ), tap );

		GCoreMain.startListening( PlayPlayMode.viewPlayMode );
		setResult( RESULT_OK );
		finish();
		return true;
	}

	/**
	 * Makes pin the target of the green in use; screen (its place on the enlarged green) is kept
	 * in pin_x/pin_y, which are not both 0 while a pin is set.
	 */
	static void SetPin( GCoreMain._course_ cp, GCoreMain._data_ pin, Point screen ) {
		GCoreMain._hole_ hp = cp.hole[ cp.h_offset ];
		int g = GCoreMapDisplay.GetCurrentGreen();

		hp.pin_center[ g ].x = pin.x;
		hp.pin_center[ g ].y = pin.y;
		hp.pin_x[ g ] = screen.x;
		hp.pin_y[ g ] = screen.y;
		GCoreMapDisplay.currCenter.x = pin.x;
		GCoreMapDisplay.currCenter.y = pin.y;
		PlayPlayMode.setNeedsUpdate = true;
	}

	protected class ViewPlaySetPin extends View {
		public ViewPlaySetPin( Context context ) {
			super( context );
		}

		@Override
		protected void onDraw( Canvas canvas ) {
			// a new GPS fix moves the player, as in PlayAdjustHole
			if( GCoreMain.gpsGetStatus() ) {
				GCoreMapDisplay.SetCurrPosition( GCoreMain.getLongitude(), GCoreMain.getLatitude() );
				GCoreMain.gpsClearStatus();
			}
			DrawGreen( canvas );
		}

		@Override
		public boolean onTouchEvent( MotionEvent event ) {
			return TouchGreen( event );
		}
	}
}
