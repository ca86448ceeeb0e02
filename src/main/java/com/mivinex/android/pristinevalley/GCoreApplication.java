package com.mivinex.android.pristinevalley;

import android.app.Application;

/**
 * Sets up the app-wide state at process start: GCoreMain.appContext, used by the parsers, the
 * downloads and the play screens.
 */
public class GCoreApplication extends Application {
	@Override 
    public void onCreate() {
		super.onCreate();
		GCoreMain.appContext = getApplicationContext();
    }
	@Override
	public void onTerminate() {
	}
}
