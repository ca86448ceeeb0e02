package com.mivinex.android.pristinevalley.play;

import android.app.Activity;

public class PlayGreenMap extends Activity {
}
