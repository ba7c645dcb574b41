/* Stand-in for the Herewhite SDK's view modes: free camera, following the broadcaster, or broadcasting. */
package com.herewhite.sdk.domain;

public enum ViewMode {
    Freedom, Follower, Broadcaster
}
