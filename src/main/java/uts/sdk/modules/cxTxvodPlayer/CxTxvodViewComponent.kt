/*
 * Embeds a Tencent VOD player in a uni-app native component and exposes JS-callable playback
 * controls and time readouts. NVLoad builds the view and the player and stores the player and
 * audio manager in package-level globals that every method reads. NVLoaded emits "nativeready" and
 * then calls doStartPlay, so a URL passed earlier to startPlay is opened once the player exists.
 * Control methods return quietly while gPlayer is null. Time getters prefer the cached gLast*
 * seconds when positive and otherwise query the player. NVBeforeUnload stops playback and resets
 * the shared globals, which all component instances share.
 */
package uts.sdk.modules.cxTxvodPlayer

import android.content.Context
import android.media.AudioManager

import com.taobao.weex.annotation.JSMethod
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.compareTo
import io.dcloud.uts.plus
import io.dcloud.uts.times
import io.dcloud.uts.component.UTSComponent

/*
 * UTS 自定义组件：腾讯点播播放器
 * 1) 组件只负责把腾讯播放器嵌到 App 原生层，并提供控制与状态读取；
 * 2) 进度通过播放器回调以事件推送；
 * 3) 全部方法都是 uiThread=false 的 JSMethod。
 */
open class CxTxvodViewComponent : UTSComponent<TXCloudVideoView> {

	constructor(instance : UniSDKInstance,parent : AbsVContainer<*>,componentData : AbsComponentData<*>) : super(instance,parent,componentData) {
	}

	override fun NVLoad(): TXCloudVideoView {
		// 腾讯云播放器创建播放组件
		val nativePlayerView = SafeCloudVideoView(this.`$androidContext`!!);
		nativePlayerView.setClickable(false) // 禁用点击
		nativePlayerView.setFocusable(false) // 禁用焦点
		// 获取安卓系统音频管理器
		gAudioManager = null
		try {
			gAudioManager = this.`$androidContext`!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
		} catch (e: Throwable) {
			gAudioManager = null
		}
		
		// 关闭日志
		nativePlayerView.disableLog(true); // 关闭日志输出
		nativePlayerView.showLog(false)// 不展示日志
		
		// Stored in the package-level gPlayer, replacing any earlier player, so every JS method
		// and doStartPlay uses this one.
		gPlayer = TXVodPlayer(this.`$androidContext`!!);

		// 腾讯云播放配置
		val config: TXVodPlayConfig = TXVodPlayConfig();
		config.setProgressInterval(120);//播放进度事件间隔（毫秒）

		gPlayer!!.setConfig(config);
		gPlayer!!.enableHardwareDecode(true);

		// 绑定渲染视图
		gPlayer!!.setPlayerView(nativePlayerView)
		gPlayer!!.setRenderMode(1);// 播放视频的渲染模式

		// With auto-play on, the startVodPlay call in doStartPlay is meant to begin playback
		// without a separate resume.
		gPlayer!!.setAutoPlay(true)

		// 注册播放器回调
		gPlayer!!.setVodListener(VodPlayListener(this));
		return nativePlayerView
	}

	/**
	 * Runs after NVLoad has set gPlayer; doStartPlay does nothing if no URL is pending yet.
	 */
	override fun NVLoaded() {
		// 通知 JS 侧原生组件已就绪
		this.`$emit`("nativeready");
		// 若在 ready 之前已经调用过 startPlay，则此刻补打开真实地址
		doStartPlay();
	}

	override fun NVBeforeUnload() {
		//关闭界面的必要处理
		if (gPlayer != null) {
			gPlayer!!.stopPlay(true);
			gPlayer = null;
		}
		// Clearing the pending URL and start time keeps a later component's NVLoaded from
		// reopening this component's video.
		gPendingUrl = "";
		gPendingStartTime = 0;
		gLastProgress = 0;
		gLastDuration = 0;
		gLastPlayable = 0;
		gAudioManager = null;
	}

	/**
	 * 启动点播播放
	 */
	@JSMethod(uiThread=false)
	public fun startPlay(url: String) {
		// The URL is cached so that NVLoaded can open it if the player is not built yet. The
		// caches are zeroed so the getters query the player instead of reporting the previous
		// video's times.
		gPendingUrl = url;
		gLastProgress = 0;
		gLastDuration = 0;
		gLastPlayable = 0;
		doStartPlay();
	}
	/**
	 * 停顿功能
	 */
	@JSMethod(uiThread=false)
	public fun pause() {
		// Calls made before NVLoad or after NVBeforeUnload are dropped, not queued.
		val player = gPlayer;
		if (player == null) {
			return;
		}
		player.pause();
	}
	/**
	 * 恢复播放
	 */
	@JSMethod(uiThread=false)
	public fun resume() {
		val player = gPlayer;
		if (player == null) {
			return;
		}
		player.resume();
	}
	/**
	 * 停止播放功能
	 */
	@JSMethod(uiThread=false)
	public fun stopPlay() {
		val player = gPlayer;
		if (player == null) {
			return;
		}
		player.stopPlay(true);
	}
	/**
	 * 播放进度跳转功能
	 */
	@JSMethod(uiThread=false)
	public fun seek(time: Number) {
		val player = gPlayer;
		if (player == null) {
			return;
		}
		player.seek(time.toFloat(), true);
	}
	/**
	 * 精确播放
	 */
	@JSMethod(uiThread=false)
	public fun seekAccurate(time: Number) {
		val player = gPlayer;
		if (player == null) {
			return;
		}
		player.seek(time.toFloat(), true);
	}
	/**
	 * 播放速率设置
	 */
	@JSMethod(uiThread=false)
	public fun setRate(rate: Number) {
		val player = gPlayer;
		if (player == null) {
			return;
		}
		player.setRate(rate.toFloat());
	}
	/**
	 * 起播时间设置
	 */
	@JSMethod(uiThread=false)
	public fun setStartTime(time: Number) {
		// Stored before the null check, so doStartPlay applies it again on every later startPlay,
		// including one made before the player exists.
		gPendingStartTime = time;
		val player = gPlayer;
		if (player == null) {
			return;
		}
		player.setStartTime(time.toFloat());
	}
	/**
	 * 腾讯云播放器音量调节功能
	 * @param vol 播放器音量（0~100）
	 * @description
	 * setAudioPlayoutVolume 用的就是 0 到 100，其中 100为逻辑最大
	 */
	@JSMethod(uiThread=false)
	public fun setAudioVolume(vol: Number) {
		val player = gPlayer;
		if (player == null) {
			return;
		}
		// toInt truncates, e.g. 55.9 becomes 55, and the result is then clamped to 0..100.
		var v: Int = vol.toInt();
		if (v < 0) {
			v = 0;
		}
		if (v > 100) {
			v = 100;
		}
		player.setAudioPlayoutVolume(v);
	}
	/*
	 * 安卓系统的音量控制
	 * @params vol 安卓音量（0~1）
	 */
	@JSMethod(uiThread=false)
	public fun setSystemVolume(vol: Number) {
		if (gAudioManager == null) {
			return;
		}
		var v: Number = vol;
		if (v < 0) { v = 0; }
		if (v > 1) { v = 1; }
		val max: Int = gAudioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
		if (max <= 0) {
			return;
		}
		// Adding 0.5 before truncation rounds half up. For example, vol 0.5 with max 15 gives 8.0,
		// so 8; vol 0.3 gives 5.0, so 5. Flags 0 shows no system volume UI.
		val target: Number = v * max.toDouble() + 0.5; // 四舍五入
		gAudioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, target.toInt(), 0);
	}
	/**
	 * 获取当前播放秒数（统一返回秒）
	 */
	@JSMethod(uiThread=false)
	public fun getCurrentTime() : Number{
		// A cache of exactly 0 counts as unknown, so the player is asked directly.
		if (gLastProgress > 0) {
			return gLastProgress;
		}
		val player = gPlayer;
		if (player == null) {
			return 0;
		}
		return player.getCurrentPlaybackTime().toDouble();
	}
	/**
	 * 获取当前播放进度（毫秒）
	 */
	@JSMethod(uiThread=false)
	public fun getCurrentMs() : Int {
		if (gLastProgress > 0) {
			// Converted and truncated, e.g. 12.345 s becomes 12345 ms.
			return secToMsInt(gLastProgress);
		}
		val player = gPlayer;
		if (player == null) {
			return 0;
		}
		return secToMsInt(player.getCurrentPlaybackTime().toDouble());
	}
	/**
	 * 获取播放时长（毫秒）
	 */
	@JSMethod(uiThread=false)
	public fun getDurationMs() : Int {
		if (gLastDuration > 0) {
			return secToMsInt(gLastDuration);
		}
		val player = gPlayer;
		if (player == null) {
			return 0;
		}
		return secToMsInt(player.getDuration().toDouble());
	}
	/**
	 * 获取可播放时长（毫秒）
	 */
	@JSMethod(uiThread=false)
	public fun getPlayableMs() : Int {
		if (gLastPlayable > 0) {
			return secToMsInt(gLastPlayable);
		}
		val player = gPlayer;
		if (player == null) {
			return 0;
		}
		return secToMsInt(player.getPlayableDuration().toDouble());
	}
	/**
	 * 一次性获取播放秒、时长秒等信息
	 */
	@JSMethod(uiThread=false)
	public fun getTimePack() : String {
		// “浮点”控制在 number（秒）。
		var sec: Number = gLastProgress;
		var dur: Number = gLastDuration;
		var playable: Number = gLastPlayable;
		val player = gPlayer;
		if (player != null) {
			if (sec <= 0) {
				sec = player.getCurrentPlaybackTime().toDouble();
			}
			if (dur <= 0) {
				dur = player.getDuration().toDouble();
			}
			if (playable <= 0) {
				playable = player.getPlayableDuration().toDouble();
			}
		}
		//以毫秒返回数据
		return makePack(2005, sec, dur, playable);
	}
	/**
	 * 获取播放总时长，以秒展示
	 */
	@JSMethod(uiThread=false)
	public fun getDuration() : Number {
		if (gLastDuration > 0) {
			return gLastDuration;
		}
		val player = gPlayer;
		if (player == null) {
			return 0;
		}
		return player.getDuration().toDouble();
	}
	/**
	 * 获取可播放时长
	 */
	@JSMethod(uiThread=false)
	public fun getPlayableDuration() : Number {
		if (gLastPlayable > 0) {
			return gLastPlayable;
		}
		val player = gPlayer;
		if (player == null) {
			return 0;
		}
		return player.getPlayableDuration().toDouble();
	}
	/**
	 * 获取当前缓冲的总时长
	 */
	@JSMethod(uiThread=false)
	public fun getBufferDuration() : Number {
		// Not cached by any callback, so this always queries the player.
		val player = gPlayer;
		if (player == null) {
			return 0;
		}
		return player.getBufferDuration().toDouble();
	}
	/**
	 * 获取当前播放状态
	 */
	@JSMethod(uiThread=false)
	public fun isPlayingState() : Boolean {
		val player = gPlayer;
		if (player == null) {
			return false;
		}
		return player.isPlaying();
	}
}
