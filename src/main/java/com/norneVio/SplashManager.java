package com.norneVio;

import android.app.Activity;

/**
 * Ends a splash: the game's activity that opened it is shown again.
 */
public class SplashManager {

    private static final SplashManager instance = new SplashManager();

    public static SplashManager getInstance() {
        return instance;
    }

    public void onEnterMainActivity(Activity splashActivity) {
        // Finishing the splash activity shows again the game activity below it in the task.
        splashActivity.finish();
    }
}
