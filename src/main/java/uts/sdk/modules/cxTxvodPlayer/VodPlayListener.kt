/*
 * Turns each VOD player event into a PlayEventEmit task for the UTS component, carrying progress,
 * duration and playable values. For each of the three values it chooses between the event bundle
 * and the player's own getters, then falls back to the last positive value kept in gLastProgress,
 * gLastDuration or gLastPlayable. The task runs at once on the main thread or is posted to
 * gMainHandler. onNetStatus ignores network status.
 */
package uts.sdk.modules.cxTxvodPlayer

import android.os.Bundle
import android.os.Looper
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import io.dcloud.uts.compareTo
import io.dcloud.uts.component.UTSComponent

class VodPlayListener: ITXVodPlayListener {
	private var comp: UTSComponent<TXCloudVideoView>
	
	constructor(comp: UTSComponent<TXCloudVideoView>)  {
		this.comp = comp;
	}
	
	public override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
		var currentTimeNum: Number = 0.0;
		var durationNum: Number = 0.0;
		var playableNum: Number = 0.0;
		run {
			// If any getter throws, the later values stay 0.0 and the event values or the stored
			// last values are used instead.
			try {
				currentTimeNum = player.getCurrentPlaybackTime().toDouble();
				durationNum = player.getDuration().toDouble();
				playableNum = player.getPlayableDuration().toDouble();
			} catch (e: Throwable) {
			}
		}
		var progressNum: Number = 0.0;
		var eventDurationNum: Number = 0.0;
		var playableFromEvent: Number = 0.0;
		val progressFromEvent = readBundleSec(param, "EVT_PLAY_PROGRESS", "EVT_PLAY_PROGRESS_MS");
		val durationFromEvent = readBundleSec(param, "EVT_PLAY_DURATION", "EVT_PLAY_DURATION_MS");
		// The playable duration may be stored as int, long or float milliseconds
		if (param.containsKey("EVT_PLAYABLE_DURATION_MS")) {
			val pi = param.getInt("EVT_PLAYABLE_DURATION_MS");
			val pl = param.getLong("EVT_PLAYABLE_DURATION_MS");
			val pf = param.getFloat("EVT_PLAYABLE_DURATION_MS");
			// The int read is tried first, then long, then float, and the first positive one wins;
			// for example, 2500 becomes 2.5.
			if (pi > 0) {
				playableFromEvent = pi * 1.0 / 1000.0;
			} else if (pl > 0L) {
				playableFromEvent = pl * 1.0 / 1000.0;
			} else if (pf > 0) {
				playableFromEvent = pf * 1.0 / 1000.0;
			}
		}
		// The event value wins when it is positive or the player value is not; for example, event
		// 0 with player 3.2 gives 3.2.
		if (progressFromEvent > 0 || currentTimeNum <= 0) {
			progressNum = progressFromEvent;
		} else {
			progressNum = currentTimeNum;
		}
		if (durationFromEvent > 0 || durationNum <= 0) {
			eventDurationNum = durationFromEvent;
		} else {
			eventDurationNum = durationNum;
		}
		if (playableFromEvent > 0 || playableNum <= 0) {
			playableFromEvent = playableFromEvent;
		} else {
			playableFromEvent = playableNum;
		}
		// A positive value is stored, and a zero or negative one reuses the last stored value; for
		// example, progress 0 after 4.0 emits 4.0.
		if (progressNum > 0) {
			gLastProgress = progressNum;
		} else if (gLastProgress > 0) {
			progressNum = gLastProgress;
		}
		if (eventDurationNum > 0) {
			gLastDuration = eventDurationNum;
		} else if (gLastDuration > 0) {
			eventDurationNum = gLastDuration;
		}
		if (playableFromEvent > 0) {
			gLastPlayable = playableFromEvent;
		} else if (gLastPlayable > 0) {
			playableFromEvent = gLastPlayable;
		}
		val pack = makePack(event, progressNum, eventDurationNum, playableFromEvent);
		val r = PlayEventEmit(comp, event, progressNum, eventDurationNum, playableFromEvent, pack);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			gMainHandler.post(r);
		}
	}
	public override fun onNetStatus(player: TXVodPlayer, status: Bundle) {
	}
}
