package com.mivinex.android.pristinevalley.advance;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.android.pristinevalley.GCoreMain;
import com.mivinex.android.pristinevalley.GCoreMapDisplay;
import com.mivinex.android.pristinevalley.GCoreUtils;
import com.mivinex.android.pristinevalley.R;
import com.mivinex.android.pristinevalley.main.MainAdvanceFunctions;

/**
 * Distance walked from a start point. GCoreMain's location listener sends mGpsHandler a message on
 * each fix (it does not redraw viewMeasureDistance): the first fix after the screen opens is the
 * start point, Start makes the last fix the new one, and each later fix shows the distance from it
 * in the current unit.
 */
public class AdvanceMeasureDistance extends Activity {
	public static View viewMeasureDistance;
	public static Handler mGpsHandler;

	private boolean startSet;
	private boolean fixReceived;
	private double startLongitude, startLatitude;
	private double lastLongitude, lastLatitude;
	private TextView textStart;
	private TextView textDistance;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			GCoreMain.stopListening();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getTextArray(R.array.str_advance_menu)[MainAdvanceFunctions.A_MEASURE_DISTANCE]);

		LinearLayout tempLinearLayout = new LinearLayout(this);
		tempLinearLayout.setOrientation(LinearLayout.VERTICAL);
		tempLinearLayout.setBackgroundColor(0xff444444);
		tempLinearLayout.setPadding(8, 8, 8, 8);

		textStart = new TextView(this);
		textStart.setTextColor(0xff000000);
		textStart.setTextSize(18);
		textStart.setBackgroundColor(0xffbcdb96);
		textStart.setPadding(4, 0, 0, 0);
		textStart.setText(R.string.measure_waiting);
		tempLinearLayout.addView(textStart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView tempText = new TextView(this);
		tempText.setTextColor(0xffffffff);
		tempText.setTextSize(18);
		tempText.setText(R.string.measure_distance);
		tempText.setPadding(4, (int) (8 * GCoreMain.dispDensity), 0, 0);
		tempLinearLayout.addView(tempText);

		textDistance = new TextView(this);
		textDistance.setTextColor(0xffffffff);
		textDistance.setTextSize(48);
		textDistance.setGravity(Gravity.CENTER);
		textDistance.setText(R.string.average_none);
		tempLinearLayout.addView(textDistance, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button tempButton = new Button(this);
		tempButton.setText(R.string.measure_start);
		tempButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without a fix yet, the next fix becomes the start point.
				if(fixReceived) {
					SetStartPoint(lastLongitude, lastLatitude);
				}
			}
		});
		tempLinearLayout.addView(tempButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (44 * GCoreMain.dispDensity)));

		viewMeasureDistance = tempLinearLayout;
		setContentView(viewMeasureDistance);

		// Created here, on the main thread: the listener's messages are handled there.
		mGpsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				lastLongitude = GCoreMain.getLongitude();
				lastLatitude = GCoreMain.getLatitude();
				fixReceived = true;
				if(!startSet) {
					SetStartPoint(lastLongitude, lastLatitude);
				} else {
					ShowDistance(GCoreUtils.GetLength(startLongitude, startLatitude, lastLongitude, lastLatitude));
				}
			}
		};
		GCoreMain.startListening(viewMeasureDistance);
	}

	/** A new start point (DDDMM.mmmm): the distance goes back to 0. */
	private void SetStartPoint(double longitude, double latitude) {
		startLongitude = longitude;
		startLatitude = latitude;
		startSet = true;
		textStart.setText(getString(R.string.measure_start_point, latitude, longitude));
		ShowDistance(0);
	}

	/** Metres, shown in the current unit. */
	private void ShowDistance(double metres) {
		String unit = getString(GCoreUtils.GetUnit() == 1 ? R.string.unit_yard : R.string.unit_meter);
		textDistance.setText(String.format("%d %s", Math.round(GCoreMapDisplay.ToUnit(metres)), unit));
	}
}
