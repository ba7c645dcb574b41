/*
 * Runnable that asks the given video view to redo its layout.
 */
package uts.sdk.modules.cxTxvodPlayer

import com.tencent.rtmp.ui.TXCloudVideoView

open class LayoutOnMain(target: TXCloudVideoView) : Runnable {
	private var target: TXCloudVideoView = target;
	override fun run() {
		this.target.requestLayout()
	}
}
