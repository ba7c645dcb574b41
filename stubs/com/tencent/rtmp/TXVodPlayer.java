/*
 * Stand-in for the Tencent VOD player. It keeps what it is given, logs each control it receives,
 * and answers its getters from that state. startVodPlay checks the licence first; refused, it
 * sends an error event to the listener and does not play, so no media is ever loaded here.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    /** Error event: the licence is missing or not valid. */
    public static final int PLAY_ERR_LICENCE_INVALID = -5;

    private TXVodPlayConfig mConfig = new TXVodPlayConfig();
    private ITXVodPlayListener mListener;
    private TXCloudVideoView mView;
    private String mUrl;
    private int mRenderMode;
    private int mVolume = 100;
    private boolean mAutoPlay = true;
    private boolean mHardwareDecode;
    private boolean mPlaying;
    private float mRate = 1;
    private float mStartTime;
    private float mPosition;

    public TXVodPlayer(Context context) {
    }

    private void log(String message) {
        Log.i("TXVodPlayer", message);
    }

    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
        log("setConfig progressInterval " + config.progressInterval);
    }

    public boolean enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
        log("enableHardwareDecode " + enable);
        return true;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
        log("setRenderMode " + mode);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        log("setAutoPlay " + autoPlay);
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public int startVodPlay(String url) {
        log("startVodPlay " + url);
        if (!TXLiveBase.isLicenceValid()) {
            Bundle param = new Bundle();
            param.putString("EVT_MSG", "licence invalid, playback refused");
            param.putLong("EVT_TIME", System.currentTimeMillis());
            if (mListener != null) {
                mListener.onPlayEvent(this, PLAY_ERR_LICENCE_INVALID, param);
            }
            return PLAY_ERR_LICENCE_INVALID;
        }
        mUrl = url;
        mPosition = mStartTime;
        mPlaying = mAutoPlay;
        return 0;
    }

    public void pause() {
        mPlaying = false;
        log("pause");
    }

    public void resume() {
        mPlaying = mUrl != null;
        log("resume, playing " + mPlaying);
    }

    public int stopPlay(boolean clearLastFrame) {
        mUrl = null;
        mPlaying = false;
        mPosition = 0;
        log("stopPlay");
        return 0;
    }

    public void seek(float time, boolean accurateSeek) {
        mPosition = Math.max(0, time);
        log("seek " + mPosition + (accurateSeek ? " accurate" : ""));
    }

    public void setRate(float rate) {
        mRate = rate;
        log("setRate " + rate);
    }

    public void setStartTime(float time) {
        mStartTime = time;
        log("setStartTime " + time);
    }

    public void setAudioPlayoutVolume(int volume) {
        mVolume = volume;
        log("setAudioPlayoutVolume " + volume);
    }

    public float getCurrentPlaybackTime() {
        return mPosition;
    }

    /** Nothing is loaded without a licence, so the media has no length yet. */
    public float getDuration() {
        return 0;
    }

    public float getPlayableDuration() {
        return 0;
    }

    public float getBufferDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
