/*
 * Adds a visible AIGC label to media through MindwayAigcNative, first resolving the caller's url
 * to an absolute path. Images are stamped synchronously and return the new file path. Videos start
 * a background export whose state is polled by output path until it ends. Both paths report
 * failure as an empty string, never as a rejection.
 */
package uts.sdk.modules.mindwayAigc

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.clearInterval
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc
import io.dcloud.uts.setInterval

/**
 * 图片加 AIGC 水印标识（同步）。
 *
 * - 右下角圆角半透明黑底白字标签；
 * - 产物重新编码；
 * - url 为空或异常时返回 ""。
 */
val stampImage: (String?, String?) -> String = { url: String?, tagText: String? ->
	if (url == null || url.isEmpty()) {
		""
	} else {
		try {
			val absSrc = UTSAndroid.convert2AbsFullPath(url)
			MindwayAigcNative.stamp(absSrc, tagText ?: "")
		} catch (e: Throwable) {
			console.error("[mindway-aigc] 加水印失败 " + url, e)
			""
		}
	}
}

/**
 * 视频加 AIGC 水印标识（异步）。
 * 基于 Transformer 重新编码并叠加角落标签；每 500ms 轮询一次转换状态，
 * 成功时 resolve 产物路径，失败或超时 resolve("")。
 */
val stampVideo: (String, String?) -> UTSPromise<String> = { inUrl: String, tagText: String? ->
	UTSPromise<String>(fun(resolve, reject) {
		try {
			val absSrc = UTSAndroid.convert2AbsFullPath(inUrl)
			// outPath is both the future output file and the key into the native state tables, so
			// every later call must use it unchanged.
			val outPath = MindwayAigcNative.stampVideoStart(UTSAndroid.getAppContext()!!, absSrc, tagText ?: "")
			if (outPath.isEmpty()) {
				resolve("")
				return
			}
			var tickCount: Number = 0
			var timerId: Number = 0
			timerId = setInterval(fun() {
				tickCount++
				val state = MindwayAigcNative.stampVideoState(outPath)
				// Reading state before forgetVideo matters, because a forgotten path reads as -1.
				if (state == 1) {
					clearInterval(timerId)
					MindwayAigcNative.forgetVideo(outPath)
					resolve(outPath)
				} else if (state == -1 || tickCount >= 600) {
					// 失败或约 5 分钟（600 次 × 500ms）未完成 → 返回空串
					clearInterval(timerId)
					MindwayAigcNative.forgetVideo(outPath)
					resolve("")
				}
			}, 500)
		} catch (e: Throwable) {
			console.error("[mindway-aigc] 视频加水印失败 " + inUrl, e)
			// reject is never called, so callers see failure only as "".
			resolve("")
		}
	})
}
