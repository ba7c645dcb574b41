/*
 * Holds one process-wide WhiteboardView and Context for the plugin to share, created lazily with
 * double-checked locking. CAMERA_IMAGE_PATH stays null until setContext runs.
 */
package com.brivoto.uniplugin.common;

import android.content.Context;

import com.herewhite.sdk.WhiteboardView;

public class WhiteboardSingleton {
    private final String TAG = WhiteboardSingleton.class.getName();
    public static String CAMERA_IMAGE_PATH;

    private WhiteboardSingleton() {
    }

    private WhiteboardView mWhiteboardView;
    private Context mContext;

    /**
     * volatile lets threads that skip the lock see a fully built instance.
     */
    private static volatile WhiteboardSingleton instance;
    private static Object mutex = new Object();

    public static WhiteboardSingleton getInstance() {
        // The local copy means the fast path reads the volatile field only once.
        WhiteboardSingleton in = instance;
        if (in == null) {
            synchronized (mutex) {
                in = instance;
                if (in == null) {
                    instance = in = new WhiteboardSingleton();
                }
            }
        }
        return in;
    }

    public WhiteboardView getWhiteboardView() {
        return mWhiteboardView;
    }

    public void setWhiteboardView(WhiteboardView view) {
        mWhiteboardView = view;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
        // A null context throws NullPointerException here, before the path is set.
        CAMERA_IMAGE_PATH = context.getFilesDir().getAbsolutePath();
    }
}
