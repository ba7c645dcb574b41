/*
 * Exposes a Herewhite whiteboard to the uni-app JavaScript layer as UniModule methods. init binds
 * a WhiteSdk to the context and view held by WhiteboardSingleton. setupRoom, or a direct joinRoom,
 * then joins a room. When the join promise resolves it stores mRoom, which the tool, camera, undo
 * and view-mode methods act on. disconnect disconnects and drops both the room and the SDK. The
 * required order is init, then a join, then room calls, since most room calls dereference mRoom
 * without checking it.
 */
package com.brivoto.uniplugin;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.herewhite.sdk.AbstractRoomCallbacks;
import com.herewhite.sdk.CommonCallback;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomCallbacks;
import com.herewhite.sdk.RoomListener;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.WhiteboardView;
import com.herewhite.sdk.domain.AnimationMode;
import com.herewhite.sdk.domain.CameraConfig;
import com.herewhite.sdk.domain.GlobalState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.Region;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.ViewMode;
import com.brivoto.uniplugin.common.WhiteboardSingleton;
import com.brivoto.uniplugin.netless.common.DemoAPI;
import com.brivoto.uniplugin.utils.MemberStateUtil;
import com.brivoto.uniplugin.utils.ViewModeUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Date;

public class WYWhiteboardModule extends UniModule {
    private static final String EVENT_NAME = "WhiteCommandCustomEvent";
    /**
     * Log tags: ROOM_ACTION marks calls coming from JavaScript, ROOM_INFO marks join progress and
     * room listener events.
     */
    private static final String ROOM_ACTION = "RoomAction";
    private static final String ROOM_INFO = "RoomInfo";

    private final String TAG = WYWhiteboardModule.class.getName();
    final String SCENE_DIR = "/dir";

    private Context mContext;
    private WhiteboardView mWhiteboardView;
    private String mAppId;
    private String mSdkToken;
    private String mRoomToken;
    private String mRoomUUID;
    /**
     * Created in init and set to null by disconnect; joinRoom uses it directly, so init must run
     * again after a disconnect.
     */
    private WhiteSdk mWhiteSdk;
    private CameraConfig mCameraConfig;
    /**
     * Assigned only when the join promise resolves and cleared by disconnect; a failed join leaves
     * it as it was, null on a first join.
     */
    private Room mRoom;
    /**
     * Used only to serialise RoomState into the log text.
     */
    private final Gson mGson = new Gson();
    private String mUid;
    public WYWhiteboardModule() {
        super();
        Log.e(TAG, "WYWhiteboardModule: " );
    }

    /**
     * Initialises the demo API, then fetches a token for the given room
     * (or creates a new room when no UUID is given) and joins it.
     */
    @UniJSMethod(uiThread = false)
    public void setupRoom(String appId, String sdkToken, String roomUuid, String roomToken, String uid) {
        mAppId = appId;
        mSdkToken = sdkToken;
        mRoomUUID = roomUuid;
        mRoomToken = roomToken;
        mUid = uid;
        // mContext is assigned only in init, so init is expected to have run before this call.
        DemoAPI.get().init(mContext, mAppId, mSdkToken, mRoomUUID, mRoomToken);

        DemoAPI.Result result = new DemoAPI.Result() {
            @Override
            public void success(String roomUUID, String roomToken) {
                // Joins with the uid passed to setupRoom, no avatar and null options, so the join
                // is read-only because writable falls back to false.
                WYWhiteboardModule.this.joinRoom(roomUUID, roomToken, uid, null,null);
            }

            @Override
            public void fail(String error) {
                logRoomInfo(error);
            }
        };

        // A null or empty UUID asks for a brand-new room; otherwise a token is requested for the
        // existing room.
        if (roomUuid != null && roomUuid.length() > 0) {
            mDemoAPI.getRoomToken(roomUuid, result);
        } else {
            mDemoAPI.getNewRoom(result);
        }
    }

    @UniJSMethod(uiThread = false)
    public void init(String appId, JSONObject options) {
        this.mAppId = appId;
        // The SDK is bound to whatever context and view the singleton holds at this moment, so
        // they must be set there first.
        mContext= WhiteboardSingleton.getInstance().getContext();
        mWhiteboardView = WhiteboardSingleton.getInstance().getWhiteboardView();
        WhiteSdkConfiguration configuration = new WhiteSdkConfiguration(appId, true);
        mWhiteSdk = new WhiteSdk(mWhiteboardView, mContext, configuration);

        // Every callback only logs, and urlInterrupter hands resource URLs back unchanged.
        mWhiteSdk.setCommonCallbacks(new CommonCallback() {
            @Override
            public void onMessage(org.json.JSONObject jsonObject) {
                Log.d(TAG, jsonObject.toString());
            }

            @Override
            public void sdkSetupFail(SDKError sdkError) {
                Log.e(TAG, "sdkSetupFail " + sdkError.toString());
            }

            @Override
            public void throwError(Object o) {
                Log.e(TAG, "throwError " + o);
            }

            @Override
            public void onPPTMediaPlay() {
                logAction();
            }

            @Override
            public void onPPTMediaPause() {
                logAction();
            }

            @Override
            public void onLogger(org.json.JSONObject jsonObject) {
                logAction(jsonObject.toString());
            }

            @Override
            public String urlInterrupter(String sourceUrl) {
                return sourceUrl;
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void joinRoom(String roomUuid, String roomToken, String uid, String avatar, JSONObject options) {
        logRoomInfo("room uuid: " + roomUuid + '\n' + "room token: " + roomToken);
        this.mRoomUUID = roomUuid;
        this.mRoomToken = roomToken;
        // Writable only when options is non-null and its writable key is true; a missing key or
        // null options gives a read-only join.
        boolean isWritable = options != null && options.getBooleanValue("writable");
        //加入房间
        RoomParams roomParams = new RoomParams(roomUuid, roomToken, uid);
        roomParams.setWritable(isWritable);
        // The region is fixed to cn whatever the caller passes.
        roomParams.setRegion(Region.cn);
        UserPayload payload = new UserPayload();
        payload.avatar = avatar;
        roomParams.setUserPayload(payload);
        // Start time is captured so the promise can log how long the join took.
        Date start = new Date();
        logRoomInfo("native join " + start);
        //mRoomCallbackHock 房间监听器
        //Promise<Room> callbacks 加入房间成功
        mWhiteSdk.joinRoom(roomParams, new RoomListener() {
            @Override
            public void onCanUndoStepsUpdate(long canUndoSteps) {
                mRoomCallbackHock.onCanUndoStepsUpdate(canUndoSteps);
                logRoomInfo("canUndoSteps: " + canUndoSteps);
            }

            @Override
            public void onCanRedoStepsUpdate(long canRedo) {
                mRoomCallbackHock.onCanRedoStepsUpdate(canRedo);
                logRoomInfo("onCanRedoStepsUpdate: " + canRedo);
            }

            @Override
            public void onCatchErrorWhenAppendFrame(long l, Exception e) {
                mRoomCallbackHock.onCatchErrorWhenAppendFrame(l, e);
                logRoomInfo("onCatchErrorWhenAppendFrame: " + l + " error " + e.getMessage());
            }

            @Override
            public void onPhaseChanged(RoomPhase phase) {
                mRoomCallbackHock.onPhaseChanged(phase);
                logRoomInfo("onPhaseChanged: " + phase.name());
            }

            @Override
            public void onDisconnectWithError(Exception e) {
                mRoomCallbackHock.onDisconnectWithError(e);
                logRoomInfo("onDisconnectWithError: " + e.getMessage());
            }

            @Override
            public void onKickedWithReason(String reason) {
                mRoomCallbackHock.onKickedWithReason(reason);
                logRoomInfo("onKickedWithReason: " + reason);
            }

            @Override
            public void onRoomStateChanged(RoomState modifyState) {//房间状态
                mRoomCallbackHock.onRoomStateChanged(modifyState);

                logRoomInfo("onRoomStateChanged:" + mGson.toJson(modifyState));
            }
        }, new Promise<Room>() {
            @Override
            public void then(Room room) {
                // Milliseconds are divided by 1000f, so a join taking 1500 ms logs "1.5s".
                long duration = System.currentTimeMillis() - start.getTime();
                logRoomInfo("native join in room duration: " + duration / 1000f + "s");
                WYWhiteboardModule.this.mRoom = room;
                // Passing false keeps device input enabled, and the view mode is forced to Freedom
                // after every successful join.
                WYWhiteboardModule.this.mRoom.disableDeviceInputs(false);
                WYWhiteboardModule.this.mRoom.setViewMode(ViewMode.Freedom);
            }

            @Override
            public void catchEx(SDKError t) {
                logRoomInfo("native join fail: " + t.getMessage());
                JSONObject result = new JSONObject();
                result.put("joinRoom", false);
                result.put("error", t.getMessage());
                mUniSDKInstance.fireGlobalEventCallback(EVENT_NAME, result);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void moveCamera() {
        if (mWhiteboardView != null) {
            // Posting defers the work until after layout; read earlier, getWidth and getHeight
            // would both be 0.
            mWhiteboardView.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked inside the runnable because disconnect may clear mRoom between
                    // posting and running.
                    if (mWhiteboardView != null && mRoom != null) {
                        double width = mWhiteboardView.getWidth();
                        double height = mWhiteboardView.getHeight();
                        RectangleConfig rectangleConfig = new RectangleConfig(width, height);
                        rectangleConfig.setAnimationMode(AnimationMode.Continuous);
                        mRoom.moveCameraToContainer(rectangleConfig);
                    }
                }
            });
        }

    }
    @UniJSMethod(uiThread = true)
    public void moveCameraNew(double width, double height) {
        if (mWhiteboardView != null) {
            mWhiteboardView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWhiteboardView != null && mRoom != null) {
                        // Uses the caller's width and height instead of the measured view size.
                        RectangleConfig rectangleConfig = new RectangleConfig(width, height);
                        rectangleConfig.setAnimationMode(AnimationMode.Continuous);
                        mRoom.moveCameraToContainer(rectangleConfig);
                    }
                }
            });
        }
    }
    public void moveCameraFillContent() {
    }
    @UniJSMethod(uiThread = false)
    public void scalePptToFit() {
        logAction();
        // No null check: this and the other room calls below fail with a NullPointerException if
        // no join has completed or after disconnect.
        mRoom.scalePptToFit();
    }

    @UniJSMethod(uiThread = false)
    public void disableDeviceInputs(boolean isDisable) {
        logAction();
        mRoom.disableDeviceInputs(isDisable);
    }

    @UniJSMethod(uiThread = true)
    public void getVersion(String eventData, UniJSCallback callback) {
        logAction("in get version");
        if (callback != null) {
            callback.invoke(WhiteSdk.Version());
        }
    }

    @UniJSMethod(uiThread = false)
    public void setViewMode(String viewModeStr) {
        logAction();
        // The string is converted to a ViewMode by ViewModeUtil before it is applied.
        mRoom.setViewMode(ViewModeUtil.getViewMode(viewModeStr));
    }

    @UniJSMethod(uiThread = false)
    public void arrow(JSONObject arrowState) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, arrowState);
    }
    @UniJSMethod(uiThread = false)
    public void hand(JSONObject memberState) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, memberState);
    }
    @UniJSMethod(uiThread = false)
    public void clicker(JSONObject memberState) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, memberState);
    }
    @UniJSMethod(uiThread = false)
    public void selector(JSONObject memberState) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, memberState);
    }
    @UniJSMethod(uiThread = false)
    public void pencil(JSONObject memberState) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, memberState);
    }
    @UniJSMethod(uiThread = false)
    public void rectangle(JSONObject memberState) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, memberState);
    }
    @UniJSMethod(uiThread = false)
    public void ellipse(JSONObject memberState) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, memberState);
    }
    @UniJSMethod(uiThread = false)
    public void shape(JSONObject memberState) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, memberState);
    }

    @UniJSMethod(uiThread = false)
    public void eraser(JSONObject memberState) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, memberState);
    }

    @UniJSMethod(uiThread = false)
    public void text(JSONObject memberState) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, memberState);
    }

    @UniJSMethod(uiThread = false)
    public void undo() {
        logAction();
        mRoom.undo();
    }

    @UniJSMethod(uiThread = false)
    public void redo() {
        logAction();
        mRoom.redo();
    }

    @UniJSMethod(uiThread = false)
    public void cleanScene(boolean retain) {
        logAction();
        mRoom.cleanScene(retain);
    }

    @UniJSMethod(uiThread = false)
    public void setStrokeColor(JSONObject eventData) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, eventData);
    }

    @UniJSMethod(uiThread = false)
    public void setStrokeWidth(JSONObject strokeWidth) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, strokeWidth);
    }

    @UniJSMethod(uiThread = false)
    public void setTextSize(JSONObject size) {
        logAction();
        MemberStateUtil.setMemberState(mRoom, size);
    }

    @UniJSMethod(uiThread = false)
    public void setWritable(boolean writable,UniJSCallback callback) {
        logAction();
        // The callback is used without a null check, so JavaScript must pass one. It is called
        // once per promise outcome: with the requested value and an empty error on success, or
        // with false and the SDK message on failure.
        mRoom.setWritable(writable, new Promise<Boolean>() {
            @Override
            public void then(Boolean b) {
                logAction();
                Log.e(TAG, "then: ");
                JSONObject result=new JSONObject();
                result.put("isWritable",writable);
                result.put("error","");
                callback.invoke(result);
            }
            @Override
            public void catchEx (SDKError t) {
                Log.e(TAG, "catchEx: "+t.getMessage() );
                JSONObject result=new JSONObject();
                result.put("isWritable",false);
                result.put("error",t.getMessage());
                callback.invoke(result);
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void disconnect(){
        logAction();
        // The room is disconnected before the SDK releases it. Both references are nulled, so a
        // second disconnect does nothing.
        if(null!=mRoom){
            mRoom.disconnect();
            mRoom=null;
        }
        if(null!=mWhiteSdk){
            mWhiteSdk.releaseRoom();
            mWhiteSdk=null;
        }
    }

    /**
     * Obtained from DemoAPI.get() when the module is constructed. setupRoom initialises through
     * its own DemoAPI.get() call and then sends its requests through this field.
     */
    private final DemoAPI mDemoAPI = DemoAPI.get();

    /**
     * Sent as the user payload when joining; joinRoom always overwrites avatar with its argument,
     * which may be null.
     */
    static class UserPayload {
        public String avatar = "";    // 加入房间时，设置自定义信息
    }

    //    <editor-fold desc="RoomCallbacksHock">
    class MyGlobalState extends GlobalState {

        String one;

        public String getOne() {
            return one;
        }

        public void setOne(String one) {
            this.one = one;
        }
    }

    /**
     * Overrides nothing, so forwarded room events get only the default handling of
     * AbstractRoomCallbacks.
     */
    private RoomCallbacks mRoomCallbackHock = new AbstractRoomCallbacks() {
    };
//    </editor-fold>

    void logRoomInfo(String message) {
        // Index 3 skips the stack-walking frames and this helper, so on Android the tag line names
        // the method that called logRoomInfo, for example onPhaseChanged.
        Log.e(ROOM_INFO, Thread.currentThread().getStackTrace()[3].getMethodName() + " " + message);
    }

    void logAction(String message) {
        // Same stack lookup as logRoomInfo, so a call from onLogger is logged as "onLogger"
        // followed by the message.
        Log.e(ROOM_ACTION, Thread.currentThread().getStackTrace()[3].getMethodName() + " " + message);
    }

    void logAction() {
        // Logs only the calling method's name, for example "undo" when called from undo.
        Log.e(ROOM_ACTION, Thread.currentThread().getStackTrace()[3].getMethodName());
    }
}
