package com.mivinex.android.pristinevalley.play;

import android.app.Activity;

public class PlayGreenSlope extends Activity {
}
