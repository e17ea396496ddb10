/*
 * Keeps the running Application in a static field that onCreate sets, so getInstance returns null
 * until that has run.
 */
package com.zenvedor.Game;

import android.app.Application;

/**
 * The application named in the manifest; gives code without a context of its own the app's one.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
