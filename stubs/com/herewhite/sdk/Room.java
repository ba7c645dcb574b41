/*
 * Stand-in for the Herewhite SDK's joined room, kept locally: member state, view mode, camera,
 * writable, device inputs and the strokes drawn. Each change is reported to the room's listener.
 */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.CameraConfig;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.ViewMode;

public class Room {
    private final RoomListener mListener;
    private final WhiteboardView mView;
    private final MemberState mMemberState = new MemberState();
    private RoomPhase mPhase;
    private boolean mWritable;
    private boolean mInputsDisabled;
    private int mStrokes;
    private int mUndone;

    Room(RoomParams params, RoomListener listener, WhiteboardView view) {
        mListener = listener;
        mView = view;
        mWritable = params.writable;
    }

    void setPhase(RoomPhase phase) {
        mPhase = phase;
        mListener.onPhaseChanged(phase);
    }

    /** Called by the view when a finger ends a stroke. */
    void drawStroke() {
        if (mPhase == RoomPhase.connected && mWritable && !mInputsDisabled) {
            mStrokes++;
            mUndone = 0;
            reportSteps();
        }
    }

    private void reportSteps() {
        mListener.onCanUndoStepsUpdate(mStrokes);
        mListener.onCanRedoStepsUpdate(mUndone);
    }

    public void setMemberState(MemberState change) {
        mMemberState.apply(change);
        mListener.onRoomStateChanged(new RoomState(mMemberState, null, null));
    }

    public void setViewMode(ViewMode viewMode) {
        mListener.onRoomStateChanged(new RoomState(null, viewMode, null));
    }

    public void disableDeviceInputs(boolean disable) {
        mInputsDisabled = disable;
    }

    /** Centres the camera on the rectangle, zoomed so that all of it fits in the view. */
    public void moveCameraToContainer(RectangleConfig rectangle) {
        double scale = 1;
        if (mView != null && mView.getWidth() > 0 && mView.getHeight() > 0
                && rectangle.getWidth() > 0 && rectangle.getHeight() > 0) {
            scale = Math.min(mView.getWidth() / rectangle.getWidth(), mView.getHeight() / rectangle.getHeight());
        }
        moveCamera(scale);
    }

    /** The scene holds no slides, so the camera goes back to the origin at its natural size. */
    public void scalePptToFit() {
        moveCamera(1);
    }

    private void moveCamera(double scale) {
        mListener.onRoomStateChanged(new RoomState(null, null, new CameraConfig(0, 0, scale)));
    }

    public void undo() {
        if (mStrokes > 0) {
            mStrokes--;
            mUndone++;
            reportSteps();
        }
    }

    public void redo() {
        if (mUndone > 0) {
            mUndone--;
            mStrokes++;
            reportSteps();
        }
    }

    /** Wipes the strokes; the scene holds no slides, so there is nothing for retainPpt to keep. */
    public void cleanScene(boolean retainPpt) {
        mStrokes = 0;
        mUndone = 0;
        reportSteps();
    }

    public void setWritable(boolean writable, Promise<Boolean> promise) {
        if (mPhase != RoomPhase.connected) {
            promise.catchEx(new SDKError("the room is " + mPhase));
            return;
        }
        mWritable = writable;
        promise.then(writable);
    }

    public void disconnect() {
        setPhase(RoomPhase.disconnecting);
        setPhase(RoomPhase.disconnected);
    }
}
