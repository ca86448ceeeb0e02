package com.mivinex.android.pristinevalley.advance;

import android.app.Activity;

public class AdvanceMenuHelp extends Activity {
}
