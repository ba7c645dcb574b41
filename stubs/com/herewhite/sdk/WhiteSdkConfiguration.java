/* Stand-in for the Herewhite SDK's settings: the app identifier and whether the SDK logs. */
package com.herewhite.sdk;

public class WhiteSdkConfiguration {
    final String appIdentifier;
    final boolean log;

    public WhiteSdkConfiguration(String appIdentifier, boolean log) {
        this.appIdentifier = appIdentifier;
        this.log = log;
    }
}
