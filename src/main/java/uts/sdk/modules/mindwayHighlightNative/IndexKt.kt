/*
 * Keeps one shared MainActivity grammar engine for script callers. A grammar is registered once
 * under an id, and the Long handle it returns is cached in handles. Lines are then tokenized
 * through that handle: the engine's JSON token list is parsed, its offsets are mapped to character
 * offsets, and the result is re-serialized as compact {s, e, t} objects.
 */
package uts.sdk.modules.mindwayHighlightNative

import com.gardavex.ConvertedToken.ktToken
import com.gardavex.ConvertedToken.mapByteOffsetsToCharOffsets
import com.gardavex.scopeparser.MainActivity
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.console

/**
 * Stays null until grammar is first read; after that, every registration and tokenization in this
 * file uses this single instance.
 */
private var grammarInstance: MainActivity? = null
val grammar: MainActivity
	get() {
		if (grammarInstance == null) {
			grammarInstance = MainActivity()
		}
		return grammarInstance as MainActivity
	}
val handles = Map<String, Long>()
/**
 * 注册一个语法。已注册过的直接返回 true；注册失败返回 false。
 */
val highlightAddGrammar: (String, String) -> Boolean = fun(grammarId: String, grammarJson: String): Boolean {
	// Ids are never re-registered, so a later call with different JSON keeps the first grammar and
	// still reports success.
	if (handles.has(grammarId)) return true
	try {
		handles.set(grammarId, grammar.addGrammar(grammarId, grammarJson))
		return true
	} catch (e: Throwable) {
		console.error("[mindway-highlight-native] 注册语法失败 " + grammarId, e)
		return false
	}
}
/**
 * 切分一行文本，返回 [{s, e, t}] 形式的 JSON 字符串（字符偏移）；出错或未注册返回空串。
 */
val highlightTokenizeLine: (String, String) -> String = fun(grammarId: String, text: String): String {
	val handle = handles.get(grammarId) ?: return ""
	try {
		// Runs before every tokenizeLine on the handle, so whatever it resets is reset per line,
		// not once per grammar.
		grammar.resetHandle(handle)
		val raw = grammar.tokenizeLine(handle, grammarId, text)
		val arr = JSON.parse<UTSArray<ktToken>>(raw)
		if (arr == null) return ""
		// Offsets are converted against the same text that was tokenized, so s and e index into
		// the caller's string.
		val mapped = mapByteOffsetsToCharOffsets(text, arr.toTypedArray())
		val out = UTSArray<UTSJSONObject>()
		for (tok in mapped) {
			out.push(_uO(
				"s" to tok.start,
				"e" to tok.end,
				"t" to tok.token
			))
		}
		return JSON.stringify(out)
	} catch (e: Throwable) {
		console.error("[mindway-highlight-native] 切行失败 " + grammarId, e)
	}
	return ""
}
