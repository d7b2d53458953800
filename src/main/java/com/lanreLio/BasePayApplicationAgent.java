package com.lanreLio;

import android.app.Application;
import android.content.Context;

/**
 * The part of a pay channel that starts with the game's Application.
 */
public abstract class BasePayApplicationAgent {

    private boolean mCreated = false;

    public abstract int getPayType();

    public abstract void onCreate(Application application);

    public abstract void attachBaseContext(Application application, Context base);

    /**
     * isCreated stays false until the subclass calls this. onCreate alone does not set it.
     */
    public void onCreateFinish() {
        mCreated = true;
    }

    public boolean isCreated() {
        return mCreated;
    }
}
