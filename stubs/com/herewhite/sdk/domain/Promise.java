/* Stand-in for the Herewhite SDK's asynchronous answer: one of its two methods is called. */
package com.herewhite.sdk.domain;

public interface Promise<T> {
    void then(T t);

    void catchEx(SDKError t);
}
