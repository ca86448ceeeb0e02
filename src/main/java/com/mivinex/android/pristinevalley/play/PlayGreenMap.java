package com.mivinex.android.pristinevalley.play;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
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
		DisplaySlope( canvas, GCoreMain.CourseData, GREEN_ZOOM );
	}

	/**
	 * Draws each slope record of the hole (greenslope 0 .. gs1_cnt-1 and 10 .. 10+gs2_cnt-1) as
	 * a line through its points, with an arrow head at the last point, downhill.
	 */
	static void DisplaySlope( Canvas canvas, GCoreMain._course_ cp, int zoom ) {
		GCoreMain._hole_ hp = cp.hole[ cp.h_offset ];
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setColor( 0xff2040c0 );
		paint.setStrokeWidth( 3 * Math.max( GCoreMain.dispDensity, 1.0f ));

		for( int j = 0; j < hp.gs1_cnt; j++ ) {
			DrawSlopeLine( canvas, cp, hp.greenslope[ j ], zoom, paint );
		}
		// second slope set starts at index 10 of greenslope
		for( int j = 0; j < hp.gs2_cnt; j++ ) {
			DrawSlopeLine( canvas, cp, hp.greenslope[ 10 + j ], zoom, paint );
		}
	}

	private static void DrawSlopeLine( Canvas canvas, GCoreMain._course_ cp, GCoreMain._mapdata_ lp, int zoom, Paint paint ) {
		Point prev = null, last = null;
		for( int i = 0; i < lp.count; i++ ) {
			prev = last;
			last = GCoreMapDisplay.GetPointFromGreen( cp, lp.data[ i ].x, lp.data[ i ].y, zoom );
			if( prev != null ) {
				canvas.drawLine( prev.x, prev.y, last.x, last.y, paint );
			}
		}
		if( prev == null ) return;
		// arrow head: two strokes 30 degrees either side of the last segment
		double angle = Math.atan2( prev.y - last.y, prev.x - last.x );
		float head = 12 * Math.max( GCoreMain.dispDensity, 1.0f );
		for( int k = -1; k <= 1; k += 2 ) {
			double a = angle + k * Math.PI / 6;
			canvas.drawLine( last.x, last.y, (float)( last.x + head * Math.cos( a )), (float)( last.y + head * Math.sin( a )), paint );
		}
	}
}
