/* Stand-in for the Herewhite SDK's base of an app's own room-wide state. */
package com.herewhite.sdk.domain;

public class GlobalState {
}
