/* Stand-in for the Tencent player SDK's video surface: a plain Android view that holds the picture. */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private boolean mLogDisabled;
    private boolean mLogShown;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public void disableLog(boolean disable) {
        mLogDisabled = disable;
    }

    public void showLog(boolean show) {
        mLogShown = show;
    }
}
