/*
 * Keeps the running Application in a static field from onCreate on, so static helpers can get a
 * Context; getInstance returns null until then.
 */
package com.mivorio.dev623844.app675448;

import android.app.Application;

/**
 * The application object. Code that has no Context of its own reaches the app through getInstance().
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate and never assigned again, so it holds for the life of the
        // process.
        instance = this;
    }
}
