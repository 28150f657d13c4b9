/*
 * Connects the module to the native parser. getCmarkInstance creates one shared MainActivity on
 * first use and reuses it after that. md2json passes the markdown to it and decodes the JSON it
 * returns into MarkdownToken objects. initCmark resolves without doing any work.
 */
package uts.sdk.modules.uniCmark

import com.gardavex.cmark.MainActivity

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.wrapUTSPromise

@JvmField
var cmarkInstance: MainActivity? = null

fun getCmarkInstance(): MainActivity {
    if (cmarkInstance == null) {
        cmarkInstance = MainActivity()
    }
    return cmarkInstance!!
}

fun initCmark(): UTSPromise<Unit> {
    return wrapUTSPromise(suspend {
        // 无需额外初始化
    })
}

fun md2json(markdown: String): ParseMdRes {
    try {
        val jsonString = getCmarkInstance().md2json(markdown)
        // The !! turns a null parse result into an exception, which the catch below handles.
        val parsedData = JSON.parse<UTSArray<MarkdownToken>>(jsonString)!!
        return ParseMdRes(
            data = parsedData,
            errorMsg = ""
        )
    } catch (e: Throwable) {
        // Every Throwable is caught, so the caller receives a ParseMdRes with empty data and never
        // a thrown exception.
        console.error("md2json failed:", e)
        return ParseMdRes(
            data = utsArrayOf(),
            // A failure without a message (a too deeply nested document overflows the stack) is
            // named by its class.
            errorMsg = e.message ?: e.toString()
        )
    }
}
