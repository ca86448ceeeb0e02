package com.mivinex.android.pristinevalley.play;

import android.app.Activity;

public class PlayPinDistance extends Activity {
}
