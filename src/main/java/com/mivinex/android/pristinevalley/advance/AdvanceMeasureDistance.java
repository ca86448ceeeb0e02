package com.mivinex.android.pristinevalley.advance;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class AdvanceMeasureDistance extends Activity {
	public static View viewMeasureDistance;
	public static Handler mGpsHandler;
}
