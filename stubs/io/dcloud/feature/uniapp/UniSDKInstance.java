/*
 * Stand-in for uni-app's host page instance: the page's context, and the way a component's events
 * reach the host, which is handed in as a listener.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;
import java.util.function.BiConsumer;

public class UniSDKInstance {
    private final Context mContext;
    private final BiConsumer<String, Object[]> mEvents;

    public UniSDKInstance(Context context, BiConsumer<String, Object[]> events) {
        mContext = context;
        mEvents = events;
    }

    public Context getContext() {
        return mContext;
    }

    public void fireEvent(String name, Object... detail) {
        mEvents.accept(name, detail);
    }

    /** Sends an event to the page's global listeners for that name. */
    public void fireGlobalEventCallback(String name, Map<String, Object> params) {
        mEvents.accept(name, new Object[]{params});
    }
}
