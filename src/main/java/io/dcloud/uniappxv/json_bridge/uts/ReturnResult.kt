package io.dcloud.uniappxv.json_bridge.uts

/**
 * The answer of one JSON-bridge call as the JS side reads it: `{type: "return", params: <value>}`
 * on success, `{type: "return", errMsg: <message>}` on failure (the JS proxy throws errMsg).
 */
class ReturnResult(var params: Any? = null) {
    val type: String = "return"
    var errMsg: String? = null

    fun updateError(message: String) {
        errMsg = message
        params = null
    }

    val isError: Boolean
        get() = errMsg != null

    fun toJSON(): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        map["type"] = type
        val error = errMsg
        if (error != null) {
            map["errMsg"] = error
        } else {
            map["params"] = params
        }
        return map
    }
}
