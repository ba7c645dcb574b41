/* Stand-in for the Tencent player SDK's player settings. */
package com.tencent.rtmp;

public class TXVodPlayConfig {
    int progressInterval = 500;

    public void setProgressInterval(int intervalMs) {
        progressInterval = intervalMs;
    }
}
