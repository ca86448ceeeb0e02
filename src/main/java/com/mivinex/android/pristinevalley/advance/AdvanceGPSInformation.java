package com.mivinex.android.pristinevalley.advance;

import android.app.Activity;
import android.location.Location;
import android.view.View;

public class AdvanceGPSInformation extends Activity {
	public static View viewGPSInformation;
	public static Location location;
}
