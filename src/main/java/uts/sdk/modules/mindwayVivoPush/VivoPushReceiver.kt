/*
 * Overrides three callbacks of its base class and forwards each to VivoPushNative, ignoring any
 * exception. A null RegId becomes an empty string, which handleRegId ignores. Foreground arrivals
 * pass a null context, so they are dropped when no arrival handler is set, while clicks pass a
 * context and are queued.
 */
package uts.sdk.modules.mindwayVivoPush

import android.content.Context
import na.d_2
import wa.c_2

/**
 * 职责：接收 Vivo 推送 SDK 的三类回调——收到 RegId、前台消息到达、通知被点击——转交 VivoPushNative。
 */
class VivoPushReceiver : c_2() {

	override fun onReceiveRegId(context: Context, regId: String?) {
		try {
			VivoPushNative.handleRegId(context, regId ?: "")
		} catch (e: Throwable) {
			// 回调容错
		}
	}

	override fun onForegroundMessageArrived(message: d_2?) {
		try {
			if (message != null) {
				VivoPushNative.deliver(null, "arrive", VivoPushNative.payloadOf(message.c, message.d, message.m))
			}
		} catch (e: Throwable) {
			// 容错
		}
	}

	override fun onNotificationMessageClicked(context: Context, message: d_2?) {
		try {
			if (message != null) {
				VivoPushNative.deliver(context, "click", VivoPushNative.payloadOf(message.c, message.d, message.m))
			}
		} catch (e: Throwable) {
			// 容错
		}
	}
}
