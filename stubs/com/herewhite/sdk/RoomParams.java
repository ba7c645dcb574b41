/* Stand-in for the Herewhite SDK's join request: room, token, user and their options. */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.Region;

public class RoomParams {
    final String uuid;
    final String roomToken;
    final String uid;
    boolean writable = true;
    Region region;
    Object userPayload;

    public RoomParams(String uuid, String roomToken, String uid) {
        this.uuid = uuid;
        this.roomToken = roomToken;
        this.uid = uid;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public void setUserPayload(Object userPayload) {
        this.userPayload = userPayload;
    }
}
