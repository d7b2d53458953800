package com.norneVio;

import android.app.Activity;
import android.util.Log;

/**
 * Base of the ad agents of one ad network. The game SDK calls init with its activity, then
 * loadAdSource, then the load, open and close calls of each ad type, and hands on its activity's
 * resume, pause, destroy and back-press events. An ad call that an agent does not override does
 * nothing.
 */
public abstract class BaseADAgent {

    protected Activity mActivity;

    /**
     * Always true here. It only keeps the activity.
     */
    public boolean init(Activity activity) {
        mActivity = activity;
        return true;
    }

    /**
     * Only logs. No inited state is kept.
     */
    public void onInitFinish() {
        Log.i("BaseADAgent", getAgentName() + " init finish");
    }

    public abstract String getAgentName();

    /**
     * Does nothing by default, like every ad call not overridden.
     */
    public void loadAdSource(ADSourceParam param) {
    }

    public void loadSplash(ADParam param) {
    }

    public void openSplash(ADParam param) {
    }

    public void loadIntersitial(ADParam param) {
    }

    public void openIntersitial(ADParam param) {
    }

    public void closeIntersitial(ADParam param) {
    }

    public void loadBanner(ADParam param) {
    }

    public void openBanner(ADParam param) {
    }

    public void closeBanner(ADParam param) {
    }

    public void loadVideo(ADParam param) {
    }

    public void openVideo(ADParam param) {
    }

    public void closeVideo(ADParam param) {
    }

    public void loadOfferWall(ADParam param) {
    }

    public void openOfferWall(ADParam param) {
    }

    public void loadMsg(ADParam param) {
    }

    public void openMsg(ADParam param) {
    }

    public void closeMsg(ADParam param) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * False leaves the back press to the game.
     */
    public boolean onBackPressed() {
        return false;
    }
}
