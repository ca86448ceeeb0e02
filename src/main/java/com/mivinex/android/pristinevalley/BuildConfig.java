package com.mivinex.android.pristinevalley;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
