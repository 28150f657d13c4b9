/*
 * Converts Markdown text into a JSON token tree. md2json encodes the text as UTF-8, hands it to
 * the native md2jsonUtf8, parses the returned JSON object and passes the root's children to
 * convertChildren. convertChildren and convertNode recurse into each other: convertChildren drops
 * placeholder HTML nodes, and convertNode reshapes one node and stores its converted children
 * under "tokens". The result is the JSON text of the top-level array; the root object itself is
 * not returned.
 */
package com.gardavex.cmark

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MainActivity {

    companion object {
        /**
         * convertChildren compares HTML literals with this marker by exact string equality, so
         * only identical text is dropped.
         */
        private const val RAW_HTML_OMITTED = "<!-- raw HTML omitted -->";
        init {
            // Runs once when the class is initialized, so the native library is loaded before any
            // instance can call md2jsonUtf8.
            System.loadLibrary("cmarkhtml")
        }
    }

    /**
     * Recursively transforms a cmark node JSON object.
     */
    private fun convertNode(node: JSONObject): JSONObject {
        val nodeType = node.optString("type")
        val children = node.optJSONArray("children")
        val astn = JSONObject()

        // Default 1:1 mapping
        astn.put("type", nodeType)

        // The type put above is the default; the table_row and strong/emph branches overwrite it,
        // so that put must come first.
        when (nodeType) {
            "heading" -> {
                // optInt yields 0 when "level" is missing.
                astn.put("depth", node.optInt("level"))
            }

            "code_block" -> {
                astn.put("block", 1)
                val lang = node.optString("info")
                // An empty or missing info string leaves out the "lang" key.
                if (lang.isNotEmpty()) {
                    astn.put("lang", lang)
                }
            }

            "code" -> {
                astn.put("code", 1)
            }

            "link", "image" -> {
                astn.put("href", node.optString("url"))
                val title = node.optString("title")
                if (title.isNotEmpty()) {
                    astn.put("title", title)
                }
            }

            "list" -> {
                // Any listType other than "ordered", including a missing one, gives ordered 0.
                val isOrdered = node.optString("listType") == "ordered"
                astn.put("ordered", if (isOrdered) 1 else 0)
                val startVal = node.optInt("start", 0)
                // An ordered list starting at 3 gets "start": 3; an unordered list, or one whose
                // start is 0 or missing, gets no start key.
                if (isOrdered && startVal != 0) {
                    astn.put("start", startVal)
                }
            }

            "tasklist" -> {
                // A missing "checked" value counts as unchecked and is written as 0.
                val checked = node.optBoolean("checked", false)
                astn.put("checked", if (checked) 1 else 0)
            }

            "table" -> {

                // Map "none" -> "left"
                val alignments = JSONArray()
                val alignArr = node.optJSONArray("alignments")
                if (alignArr != null) {
                    for (j in 0 until alignArr.length()) {
                        // Only "none" is rewritten to "left"; other values are copied unchanged,
                        // and "align" is always written, even as an empty array when alignments
                        // are absent.
                        var align = alignArr.optString(j)
                        if (align == "none") {
                            align = "left"
                        }
                        alignments.put(align)
                    }
                }
                astn.put("align", alignments)
            }

            "table_row" -> {
                // Header rows become table_header; all other rows keep table_row.
                if (node.optBoolean("header", false)) {
                    astn.put("type", "table_header")
                }
            }

            "strong", "emph" -> {
                // Strong with a direct emph child (or emph with a direct strong child) becomes bold_italic
                if (children != null) {
                    // Only direct children are checked: strong containing emph becomes
                    // bold_italic, while the emph child is still converted and kept under
                    // "tokens".
                    val nestedType = if (nodeType == "emph") "strong" else "emph"
                    for (j in 0 until children.length()) {
                        if (children.getJSONObject(j).optString("type") == nestedType) {
                            astn.put("type", "bold_italic")
                            break
                        }
                    }
                }
            }
        }

        // Copy literal text if present
        val literal = node.optString("literal")
        // A missing literal and an empty one both leave out "text".
        if (literal.isNotEmpty()) {
            astn.put("text", literal)
        }

        // Recursively convert children
        if (children != null) {
            // "tokens" is written only when a children array exists; an empty array gives empty
            // tokens.
            val convertedChildren = convertChildren(children)
            astn.put("tokens", convertedChildren)
        }

        return astn
    }



    private fun convertChildren(children: JSONArray?): JSONArray {
        val result = JSONArray()
        // A root without children therefore makes md2json return "[]".
        if (children == null) return result
        for (i in 0 until children.length()) {
            // getJSONObject throws JSONException when an element is not an object.
            val child = children.getJSONObject(i)
            val childType = child.optString("type")
            // Skip HTML nodes that only carry the raw-HTML-omitted marker.
            if ((childType == "html_block" || childType == "html_inline") &&
                child.optString("literal") == RAW_HTML_OMITTED
            ) {
                continue
            }
            result.put(convertNode(child))
        }
        return result
    }

    /**
     * Takes the Markdown as UTF-8 bytes and returns UTF-8 bytes, which md2json decodes as JSON
     * object text.
     */
    private external fun md2jsonUtf8(markdownUtf8: ByteArray): ByteArray

    /**
     * Declares the JSONException that the parsing below can throw, so Java callers see it as
     * checked.
     */
    @Throws(JSONException::class)
    fun md2json(text: String): String {
        val markdownUtf8 = text.toByteArray(Charsets.UTF_8)
        val outUtf8 = md2jsonUtf8(markdownUtf8)
        val rootJson = String(outUtf8, Charsets.UTF_8)

        // Text that is not a valid JSON object makes this constructor throw JSONException.
        val root = JSONObject(rootJson)
        val children = root.optJSONArray("children")
        val converted = convertChildren(children)
        return converted.toString()
    }
}
