/* Stand-in for the Herewhite SDK's older name of the room listener. */
package com.herewhite.sdk;

public interface RoomCallbacks extends RoomListener {
}
