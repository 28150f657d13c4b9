/*
 * Connects a push client to app callbacks and stores state in a private SharedPreferences file.
 * initialize checks manifest meta-data, stores four handlers, starts the client once and replays
 * any saved RegId. Receiver callbacks reach handleRegId, which saves the RegId. They also reach
 * deliver, which calls the matching handler or, if none is set, appends the payload to a pending
 * JSON array capped at 20. consumePending later returns and resets that array.
 */
package uts.sdk.modules.mindwayVivoPush

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import fa.b_2
import fa.c_2
import io.dcloud.uts.toString
import org.json.JSONArray
import org.json.JSONObject

/**
 * 职责：初始化 Vivo 推送、暂存 arrive/click、读取 pending 队列、查询 RegId。
 */
object VivoPushNative {
	private const val PREFS = "mindway_vivo_push"
	private const val KEY_PENDING = "pending"
	private const val KEY_REG_ID = "reg_id"
	private const val MAX_PENDING = 20
	private const val META_APP_ID = "com.vivo.push.app_id"
	private const val META_API_KEY = "com.vivo.push.api_key"

	/**
	 * Volatile so handlers set in initialize are seen by receiver callbacks on other threads; they
	 * stay null until initialize passes the configuration check.
	 */
	@Volatile private var onRegIdHandler: ((String) -> Unit)? = null
	@Volatile private var onArrivedHandler: ((String) -> Unit)? = null
	@Volatile private var onClickedHandler: ((String) -> Unit)? = null
	@Volatile private var onErrorHandler: ((Int, String) -> Unit)? = null
	@Volatile private var inited = false

	/**
	 * Returns the trimmed meta-data value for key and converts non-string values such as numbers
	 * to text; a missing key or any lookup failure gives an empty string, which isConfigured
	 * treats as not set.
	 */
	private fun metaData(ctx: Context, key: String): String {
		return try {
			val appInfo = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
			val value = appInfo.metaData?.get(key)
			when (value) {
				null -> ""
				is String -> value.trim()
				else -> value.toString(10).trim()
			}
		} catch (e: Throwable) {
			""
		}
	}

	/** 清单 meta-data 已填齐才算开启推送 */
	fun isConfigured(ctx: Context): Boolean {
		return metaData(ctx, META_APP_ID).isNotEmpty() && metaData(ctx, META_API_KEY).isNotEmpty()
	}

	private fun prefs(ctx: Context): SharedPreferences {
		return ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
	}

	fun getRegId(ctx: Context): String {
		return prefs(ctx).getString(KEY_REG_ID, "") ?: ""
	}

	fun initialize(
		ctx: Context,
		onRegId: (String) -> Unit,
		onArrived: (String) -> Unit,
		onClicked: (String) -> Unit,
		onError: (Int, String) -> Unit
	): Boolean {
		if (!isConfigured(ctx)) return false
		onRegIdHandler = onRegId
		onArrivedHandler = onArrived
		onClickedHandler = onClicked
		onErrorHandler = onError
		// A repeat call only swaps in the new handlers and replays the saved RegId; the client
		// setup below runs once.
		if (inited) {
			val cached = getRegId(ctx)
			if (cached.isNotEmpty()) onRegId(cached)
			return true
		}
		return try {
			val client = b_2.i(ctx.applicationContext)
			val config = c_2()
			config.a = true
			config.b = false
			client.k(config)
			// A nonzero result code from this callback is reported through onError with the
			// message turnOnPush; zero is ignored.
			client.p { code -> notifyTurnOn(onError, code) }
			inited = true
			val cached = getRegId(ctx)
			if (cached.isNotEmpty()) onRegId(cached)
			true
		} catch (e: Throwable) {
			// Any exception during setup is reported with code -1 and leaves inited false, so the
			// next call retries the setup.
			onError(-1, e.message ?: "initialize")
			false
		}
	}

	private fun notifyTurnOn(onError: (Int, String) -> Unit, code: Int) {
		if (code != 0) {
			onError(code, "turnOnPush")
		}
	}

	/** 供 Receiver 在 RegId 到达时调用。 */
	fun handleRegId(ctx: Context, regId: String) {
		if (regId.isEmpty()) return
		// Saved before notifying so that getRegId and later initialize calls can return it even
		// when no handler is set yet.
		prefs(ctx).edit().putString(KEY_REG_ID, regId).apply()
		onRegIdHandler?.invoke(regId)
	}

	/** 供 Receiver 在消息到达/被点击时调用；无 handler 时暂存到 prefs 队列。 */
	fun deliver(ctx: Context?, kind: String, payloadJson: String) {
		// Only the kind click selects the click handler; any other kind goes to the arrival
		// handler.
		val handler = if (kind == "click") onClickedHandler else onArrivedHandler
		if (handler != null) {
			handler(payloadJson)
		} else if (ctx != null) {
			enqueue(ctx, kind, payloadJson)
		}
	}

	fun enqueue(ctx: Context, kind: String, payloadJson: String) {
		try {
			val item = try { JSONObject(payloadJson) } catch (e: Throwable) { JSONObject() }
			item.put("kind", kind)
			val sp = prefs(ctx)
			val arr = try { JSONArray(sp.getString(KEY_PENDING, "[]") ?: "[]") } catch (e: Throwable) { JSONArray() }
			arr.put(item)
			// Drops the oldest entries: with 20 stored, adding one makes 21, and index 0 is
			// removed to keep 20.
			while (arr.length() > MAX_PENDING) arr.remove(0)
			sp.edit().putString(KEY_PENDING, arr.toString()).apply()
		} catch (e: Throwable) {
			// 暂存失败不影响主流程
		}
	}

	/** 读取并清空 pending 队列。 */
	fun consumePending(ctx: Context): String {
		return try {
			val sp = prefs(ctx)
			val json = sp.getString(KEY_PENDING, "[]") ?: "[]"
			// The queue is reset to an empty array right after reading, so a second call returns
			// [] until new items are queued.
			sp.edit().putString(KEY_PENDING, "[]").apply()
			if (json.isEmpty()) "[]" else json
		} catch (e: Throwable) { "[]" }
	}

	fun debugInject(ctx: Context, kind: String, payloadJson: String) {
		enqueue(ctx, kind, payloadJson)
	}

	/**
	 * 从 Activity 的启动 Intent 读取推送点击数据并移除 notice_id（不再重复触发）。
	 * 返回 payload JSON，非推送启动返回空串。
	 */
	fun clickFromIntent(ctx: Context, activity: Activity?): String {
		try {
			val intent = activity?.intent ?: return ""
			val noticeId = intent.getStringExtra("notice_id") ?: return ""
			if (noticeId.isEmpty()) return ""
			val item = JSONObject()
			item.put("notice_id", noticeId)
			item.put("title", intent.getStringExtra("title") ?: "")
			item.put("body", intent.getStringExtra("body") ?: intent.getStringExtra("content") ?: "")
			item.put("url", intent.getStringExtra("url") ?: "")
			item.put("level", intent.getStringExtra("level") ?: "info")
			item.put("category", intent.getStringExtra("category") ?: "")
			putTime(item, "published_at", intent.getStringExtra("published_at"))
			putTime(item, "expires_at", intent.getStringExtra("expires_at"))
			item.put("kind", "click")
			// Removing the extra makes a second call on the same Intent return an empty string.
			intent.removeExtra("notice_id")
			return item.toString()
		} catch (e: Throwable) {
			return ""
		}
	}

	/** 把 Vivo SDK 的 params（String→String）组装成通知 payload JSON。 */
	fun payloadOf(title: String?, content: String?, params: Map<String, String>?): String {
		val item = JSONObject()
		try {
			val p = params ?: emptyMap()
			item.put("notice_id", p["notice_id"] ?: "")
			item.put("title", title ?: "")
			item.put("body", content ?: "")
			item.put("url", p["url"] ?: "")
			item.put("level", p["level"] ?: "info")
			item.put("category", p["category"] ?: "")
			putTime(item, "published_at", p["published_at"])
			putTime(item, "expires_at", p["expires_at"])
		} catch (e: Throwable) {
			// 拼装失败时返回已写入的部分
		}
		return item.toString()
	}

	/** 无法解析的时间写入 0 */
	private fun putTime(item: JSONObject, key: String, raw: String?) {
		// Trims the value and parses it as a whole number: " 1700 " stores 1700, while null, blank
		// or "abc" store 0.
		val v = raw?.trim() ?: ""
		val num: Long? = v.toLongOrNull()
		item.put(key, num ?: 0L)
	}
}
