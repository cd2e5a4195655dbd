package com.fenterex.safeeye;

import android.app.Application;
import android.content.Context;

/**
 * Holds the app's context for the service and the receivers. It is set on attach, since the
 * manifest's receivers are created before onCreate.
 */
public class App extends Application {
    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stores the Application itself rather than base, so the context outlives any single
        // component.
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
