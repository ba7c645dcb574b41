/* Stand-in for the Herewhite SDK's callbacks that are not tied to a room. */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.SDKError;

import org.json.JSONObject;

public interface CommonCallback {
    void onMessage(JSONObject message);

    void sdkSetupFail(SDKError error);

    void throwError(Object error);

    void onPPTMediaPlay();

    void onPPTMediaPause();

    void onLogger(JSONObject log);

    String urlInterrupter(String sourceUrl);
}
