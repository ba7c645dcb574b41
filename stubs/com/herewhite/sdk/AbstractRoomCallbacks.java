/* Stand-in for the Herewhite SDK's room listener that ignores every event. */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;

public abstract class AbstractRoomCallbacks implements RoomCallbacks {
    public void onPhaseChanged(RoomPhase phase) {
    }

    public void onDisconnectWithError(Exception e) {
    }

    public void onKickedWithReason(String reason) {
    }

    public void onRoomStateChanged(RoomState modifyState) {
    }

    public void onCanUndoStepsUpdate(long canUndoSteps) {
    }

    public void onCanRedoStepsUpdate(long canRedoSteps) {
    }

    public void onCatchErrorWhenAppendFrame(long userId, Exception error) {
    }
}
