/* Stand-in for uni-app's host base class of a native module; the host creates it by its class name. */
package io.dcloud.feature.uniapp.common;

public class UniModule {
}
