/* Stand-in for the Herewhite SDK's connection phases of a room. */
package com.herewhite.sdk.domain;

public enum RoomPhase {
    connecting, connected, reconnecting, disconnecting, disconnected
}
