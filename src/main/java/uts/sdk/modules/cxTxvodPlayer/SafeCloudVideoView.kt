/*
 * Subclass of TXCloudVideoView whose requestLayout calls the superclass directly on the main
 * looper and otherwise posts a LayoutOnMain task through the shared gMainHandler.
 */
package uts.sdk.modules.cxTxvodPlayer

import android.content.Context
import android.os.Looper
import com.tencent.rtmp.ui.TXCloudVideoView

class SafeCloudVideoView: TXCloudVideoView {
	constructor(context: Context) : super(context) {
	}

	// Layout requests from other threads are forwarded to the main thread
	public override fun requestLayout() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.requestLayout();
		} else {
			gMainHandler.post(LayoutOnMain(this));
		}
	}
}
