package com.norneVio;

/**
 * The ad network's account that the game gives an agent before its ads load.
 */
public class ADSourceParam {

    /**
     * Given to loadAdSource before any ad loads.
     */
    private final String appId;

    public ADSourceParam(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
