package com.mivinex.android.pristinevalley.play;

import android.app.Activity;

public class PlayHoleNote extends Activity {
}
