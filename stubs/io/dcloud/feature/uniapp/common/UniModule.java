/* Stand-in for uni-app's host base class of a native module; the host creates it by its class name. */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    /** The page the module is on; the host sets it after creating the module. */
    public UniSDKInstance mUniSDKInstance;
}
