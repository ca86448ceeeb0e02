package com.mivinex.android.pristinevalley;

import android.app.Application;

/**
 * Both lifecycle hooks are left empty, so no app-wide state is set up at process start.
 */
public class GCoreApplication extends Application {
	@Override 
    public void onCreate() {
    }
	@Override
	public void onTerminate() {
	}
}
