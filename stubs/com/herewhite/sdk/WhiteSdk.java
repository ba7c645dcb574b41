/*
 * Stand-in for the Herewhite SDK's entry point, with no whiteboard service behind it: a join with a
 * room uuid and a room token connects a local Room shown on the given view.
 */
package com.herewhite.sdk;

import android.content.Context;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.SDKError;

import org.json.JSONObject;

import java.util.Collections;

public class WhiteSdk {
    private final WhiteboardView mView;
    private final WhiteSdkConfiguration mConfiguration;
    private CommonCallback mCallback;

    public WhiteSdk(WhiteboardView view, Context context, WhiteSdkConfiguration configuration) {
        mView = view;
        mConfiguration = configuration;
    }

    public static String Version() {
        return "stand-in-1.0.0";
    }

    /** Reports the SDK's setup to the callbacks: failed without an app identifier. */
    public void setCommonCallbacks(CommonCallback callback) {
        mCallback = callback;
        String appId = mConfiguration.appIdentifier;
        if (appId == null || appId.isEmpty()) {
            callback.sdkSetupFail(new SDKError("no app identifier"));
        } else {
            log("sdkSetup", appId);
        }
    }

    private void log(String key, String value) {
        if (mCallback != null && mConfiguration.log) {
            mCallback.onLogger(new JSONObject(Collections.singletonMap(key, value)));
        }
    }

    public void joinRoom(RoomParams params, RoomListener listener, Promise<Room> promise) {
        if (params.uuid == null || params.uuid.isEmpty() || params.roomToken == null || params.roomToken.isEmpty()) {
            promise.catchEx(new SDKError("a room uuid and a room token are needed to join"));
            return;
        }
        Room room = new Room(params, listener, mView);
        if (mView != null) {
            mView.setRoom(room);
        }
        log("joinRoom", params.uuid);
        room.setPhase(RoomPhase.connecting);
        room.setPhase(RoomPhase.connected);
        promise.then(room);
    }

    public void releaseRoom() {
        if (mView != null) {
            mView.setRoom(null);
        }
    }
}
