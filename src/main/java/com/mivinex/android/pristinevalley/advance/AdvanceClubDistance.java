package com.mivinex.android.pristinevalley.advance;

import android.app.Activity;

public class AdvanceClubDistance extends Activity {
}
