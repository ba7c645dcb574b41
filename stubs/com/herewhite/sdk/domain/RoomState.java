/* Stand-in for the Herewhite SDK's room state change: only the parts that changed are set. */
package com.herewhite.sdk.domain;

public class RoomState {
    private final MemberState memberState;
    private final ViewMode viewMode;
    private final CameraConfig cameraState;

    public RoomState(MemberState memberState, ViewMode viewMode, CameraConfig cameraState) {
        this.memberState = memberState;
        this.viewMode = viewMode;
        this.cameraState = cameraState;
    }
}
