/*
 * Stand-in for the Tencent player SDK's global entry point. setLicence stands in for the licence
 * server too, and that server always refuses: no URL, key, setting or date makes a licence valid.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.util.Log;

public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        Log.i("TXLiveBase", "setLicence " + url + ": refused by the licence server");
    }

    static boolean isLicenceValid() {
        return false;
    }
}
