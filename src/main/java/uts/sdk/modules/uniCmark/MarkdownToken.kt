/*
 * Describes one node of the parsed Markdown tree that md2json decodes from JSON. Every property is
 * nullable with a null default, so a token may fill only some of them. Child nodes nest through
 * tokens, items and codeTokens, which hold arrays of further tokens.
 */
package uts.sdk.modules.uniCmark

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class MarkdownToken
constructor(
    var type: String? = null,
    var raw: String? = null,
    var text: String? = null,
    var html: String? = null,
    var tokens: UTSArray<MarkdownToken>? = null,
    var checked: Number? = null,
    var escaped: Number? = null,
    var pre: Number? = null,
    var block: Number? = null,
    var ordered: Number? = null,
    var loose: Number? = null,
    var task: Number? = null,
    var inLink: Number? = null,
    var inRawBlock: Number? = null,
    var isClose: Number? = null,
    var codeBlockStyle: String? = null,
    var lang: String? = null,
    var tag: String? = null,
    var href: String? = null,
    var title: String? = null,
    var depth: Number? = null,
    var start: Any? = null,
    var items: UTSArray<MarkdownToken>? = null,
    var align: UTSArray<String>? = null,
    var codeTokens: UTSArray<UTSArray<MarkdownToken>>? = null,
    var deepIndex: Number? = null,
    var orderedIndex: Number? = null,
    var className: String? = null,
    var uniqueId: String? = null,
    var start_column: Number? = null,
    var end_column: Number? = null,
    var width: Number? = null,
    var height: Number? = null
) : UTSObject()
