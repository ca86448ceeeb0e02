/*
 * Shows the figures of the latest location fix on a custom view that draws only text. onCreate
 * clears the shared static location, publishes a new view in viewGPSInformation and only then asks
 * GCoreMain to start listening, so there is always a view to redraw. onDraw builds either one
 * waiting line or seven figure lines and draws them at a fixed spacing. Listening is stopped only
 * from the back key.
 */
package com.mivinex.android.pristinevalley.advance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.R;
import com.mivinex.android.pristinevalley.main.MainAdvanceFunctions;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The last GPS fix's figures. GCoreMain's location listener sets location and invalidates
 * viewGPSInformation on each fix; until the first fix after the screen opens it says it is
 * waiting.
 */
public class AdvanceGPSInformation extends Activity {
	public static View viewGPSInformation;
	public static Location location;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key stops the listener here; leaving the screen any other way does not
		// reach this call.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			GCoreMain.stopListening();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getTextArray(R.array.str_advance_menu)[MainAdvanceFunctions.A_GPS_INFORMATION]);

		// Cleared on each opening so a fix left from an earlier visit is not shown, and the
		// waiting line appears until a new fix arrives.
		location = null;
		viewGPSInformation = new ViewGPSInformation(this);
		setContentView(viewGPSInformation);
		GCoreMain.startListening(viewGPSInformation);
	}

	private static class ViewGPSInformation extends View {
		private final Paint paint = new Paint();

		public ViewGPSInformation(Context context) {
			super(context);
			paint.setAntiAlias(true);
			paint.setColor(0xffffffff);
			paint.setTextSize(20 * GCoreMain.dispDensity);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(0xff444444);
			Context c = getContext();
			// Read once into a local so every line of one frame comes from the same Location, even
			// if the listener replaces it during drawing.
			Location loc = location;
			String[] lines;
			if(loc == null) {
				lines = new String[] { c.getString(R.string.gps_waiting) };
			} else {
				lines = new String[] {
					c.getString(R.string.gps_latitude, loc.getLatitude()),
					c.getString(R.string.gps_longitude, loc.getLongitude()),
					c.getString(R.string.gps_altitude, loc.getAltitude()),
					c.getString(R.string.gps_speed, loc.getSpeed()),
					c.getString(R.string.gps_bearing, loc.getBearing()),
					c.getString(R.string.gps_accuracy, loc.getAccuracy()),
					c.getString(R.string.gps_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(loc.getTime())))
				};
			}
			// Baselines are 1.5 text heights apart. For example, with density 1 the text size is
			// 20 and the step is 30, so the seven lines sit at 30, 60, … 210.
			float step = paint.getTextSize() * 1.5f;
			for(int i = 0; i < lines.length; i++) {
				canvas.drawText(lines[i], 12 * GCoreMain.dispDensity, step * (i + 1), paint);
			}
		}
	}
}
