/* Stand-in for the Herewhite SDK's data-centre regions. */
package com.herewhite.sdk.domain;

public enum Region {
    cn, us
}
