/*
 * Runnable that emits one "playevent" from the host component using the values captured at
 * construction. Times arrive in seconds and are sent both as they are and as truncated
 * milliseconds via secToMsInt. sysVolume is read when run executes, not when the task is built.
 * The pack string is passed through unchanged.
 */
package uts.sdk.modules.cxTxvodPlayer

import com.tencent.rtmp.ui.TXCloudVideoView

import io.dcloud.uts._uO
import io.dcloud.uts.component.UTSComponent

// 派发 playevent 事件的任务
open class PlayEventEmit(host: UTSComponent<TXCloudVideoView>, event: Int, progress: Number, duration: Number, playable: Number, pack: String) : Runnable {
	private var host: UTSComponent<TXCloudVideoView> = host;
	private var event: Int = event;
	private var progress: Number = progress;
	private var duration: Number = duration;
	private var playable: Number = playable;
	private var pack: String = pack;
	override fun run() {
		this.host.`$emit`(
			"playevent",
			_uO(
				"event" to this.event,
				"progress" to this.progress,
				"duration" to this.duration,
				"playable" to this.playable,
				"progressMs" to secToMsInt(this.progress),
				"durationMs" to secToMsInt(this.duration),
				"playableMs" to secToMsInt(this.playable),
				"sysVolume" to readSysVolume(),
				"pack" to this.pack
			)
		);
	}
}
