package com.norneVio;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One ad request of the game: an id, a position code and extra values such as width, height, x and
 * y. It is Serializable because the splash activities get it as an intent extra, so the open and
 * click results go through ADManager rather than through a listener held here.
 */
public class ADParam implements Serializable {

    /**
     * Status changes only through the setters below. Nothing checks their order, so any status may
     * follow any other.
     */
    public static final int ADItemStaus_Idle = 0;
    public static final int ADItemStaus_LoadSuccess = 1;
    public static final int ADItemStaus_LoadFail = 2;
    public static final int ADItemStaus_Opened = 3;
    public static final int ADItemStaus_Closed = 4;

    private final int id;
    private final String code;
    private final HashMap<String, String> values;
    private int status = ADItemStaus_Idle;

    public ADParam(int id, String code, HashMap<String, String> values) {
        this.id = id;
        this.code = code;
        // A null map becomes an empty one, so getValue needs no null check.
        this.values = values != null ? values : new HashMap<String, String>();
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * @return the value for key, or "" when it is not set
     */
    public String getValue(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }

    public int getStatus() {
        return status;
    }

    public void setStatusLoadSuccess() {
        status = ADItemStaus_LoadSuccess;
    }

    public void setStatusLoadFail() {
        status = ADItemStaus_LoadFail;
    }

    public void setStatusOpened() {
        status = ADItemStaus_Opened;
    }

    public void setStatusClosed() {
        status = ADItemStaus_Closed;
    }

    public void openSuccess() {
        // Goes through the shared ADManager, so a copy deserialized in a splash activity still
        // reaches the game's listener. The listener then gets that copy.
        ADManager.getInstance().onOpenResult(this, ADManager.RESULT_OPEN_SUCCESS);
    }

    public void openFail() {
        ADManager.getInstance().onOpenResult(this, ADManager.RESULT_OPEN_FAIL);
    }

    public void onClicked() {
        ADManager.getInstance().onOpenResult(this, ADManager.RESULT_CLICKED);
    }
}
