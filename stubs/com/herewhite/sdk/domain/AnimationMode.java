/* Stand-in for the Herewhite SDK's camera animation choice. */
package com.herewhite.sdk.domain;

public enum AnimationMode {
    Continuous, Immediately
}
