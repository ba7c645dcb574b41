/*
 * Holds the state shared by the component and its helper tasks, plus the time-conversion helpers.
 * The player, the pending URL and start time, and the last known progress, duration and playable
 * length are top-level vars, so every component instance reads the same copies. Times are kept in
 * seconds. secToMsInt converts them for the millisecond getters, readBundleSec normalises callback
 * Bundle fields to seconds, and makePack builds a compact string. doStartPlay is the single start
 * path, called by both startPlay and NVLoaded.
 */
package uts.sdk.modules.cxTxvodPlayer

import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.tencent.rtmp.TXLiveBase
import com.tencent.rtmp.TXVodPlayer

import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.times
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

/**
 * 原生层播放器句柄
 */
var gPlayer: TXVodPlayer? = null;

/**
 * JS 侧传入的 vodUrl：如果 JS 侧先 startPlay，而组件还未就绪，这里先缓存一份，等 vodPlayer 准备好后自动播放。
 */
var gPendingUrl: String = "";

/**
 * JS 侧 setStartTime 传入的起播时间（秒）：如果 player 尚未就绪，这里缓存一份，等 vodPlayer 准备好后补 setStartTime。
 */
var gPendingStartTime: Number = 0;

/**
 * 最近一次进度（腾讯回调会频繁更新）以秒展示，getCurrentMs/getDurationMs/getPlayableMs 会转毫秒
 */
var gLastProgress: Number = 0;
/**
 * Same seconds convention as gLastProgress; 0 means unknown and makes the getters query the
 * player.
 */
var gLastDuration: Number = 0;
var gLastPlayable: Number = 0;

/**
 * 主线程切换助手
 */
val gMainHandler = Handler(Looper.getMainLooper());

/**
 * Android 系统音频管理器
 */
var gAudioManager: AudioManager? = null;

/**
 * 设置腾讯云播放器 License（没有 App 上下文时跳过）
 */
val setLicence: (String, String) -> Unit = fun(url: String, key: String) {
	// Uses the application context, so the licence can be set without any component being loaded.
	val ctx = UTSAndroid.getAppContext();
	if (ctx == null) {
		console.log("cx-txvod licence skipped: no app context");
		return;
	}
	TXLiveBase.getInstance().setLicence(ctx, url, key);
}

/**
 * 获取 Android 当前系统音量（0~1）
 */
fun readSysVolume(): Number {
	if (gAudioManager == null) {
		return 0;
	}
	val max = gAudioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	if (max <= 0) {
		return 0;
	}
	val cur = gAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC);
	// For example, cur 7 with max 15 gives about 0.467.
	return cur.toDouble() / max;
}


fun secToMsInt(sec: Number): Int {
	if (sec <= 0) {
		return 0;
	}
	// Truncates toward zero, e.g. 1.2345 s gives 1234 ms.
	return (sec * 1000).toInt();
}

// 读取腾讯点播回调里的时间字段（兼容秒/毫秒字段及不同数值类型）
fun readBundleSec(param: Bundle, secKey: String, msKey: String): Number {
	// Bundle getters return 0 for a missing key or a different stored type. Reading the same key
	// as Int, Long and Float therefore leaves a non-zero value only for the type actually stored.
	var msInt: Number = 0;
	var msLong: Number = 0;
	var msFloat: Number = 0.0;
	if (param.containsKey(msKey)) {
		msInt = param.getInt(msKey);
		msLong = param.getLong(msKey).toInt()
		msFloat = param.getFloat(msKey)
	}
	var secInt: Number = 0;
	var secFloat: Number = 0.0;
	if (param.containsKey(secKey)) {
		secInt = param.getInt(secKey);
		secFloat = param.getFloat(secKey)
	}
	// 格式统一：都转为秒
	if (msInt > 0) {
		return msInt * 1.0 / 1000.0;
	}
	if (msLong > 0) {
		return msLong * 1.0 / 1000.0;
	}
	if (msFloat > 0) {
		return msFloat * 1.0 / 1000.0;
	}
	if (secFloat > 0) {
		return secFloat * 1.0;
	}
	if (secInt > 0) {
		return secInt * 1.0;
	}
	return 0.0;
}

// 拼时间包：进度/时长/可缓冲，统一转为毫秒然后打包
fun makePack(event: Int, progress: Number, duration: Number, playable: Number): String {
	
	val pms = secToMsInt(progress);
	val dms = secToMsInt(duration);
	val ams = secToMsInt(playable);
	// 紧凑格式：ms:事件码, 进度ms, 时长ms, 可缓冲ms
	return "ms:${event},${pms},${dms},${ams}";
}

// 真正执行播放的内部函数：若已经具备 vodPlayer 且 url 非空，则开始播放
fun doStartPlay() {
	val player = gPlayer;
	if (player == null) {
		return;
	}
	// Empty means startPlay has not been called yet, or NVBeforeUnload has cleared the URL.
	if (gPendingUrl.length == 0) {
		return;
	}
	// 若设置了起播秒数，则先设置起播时间
	if (gPendingStartTime > 0) {
		player.setStartTime(gPendingStartTime.toFloat());
	}
	player.startVodPlay(gPendingUrl);
}

// 供 JS 侧调用的全局方法（内部等价于 setLicence）
fun setLicenceByJs(url: String, key: String) {
	setLicence(url, key);
}
