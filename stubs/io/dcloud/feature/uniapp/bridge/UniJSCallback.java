/* Stand-in for uni-app's host callback: hands a value back to the JavaScript caller. */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
