/*
 * Result of md2json: the decoded token list and an error message, empty on success.
 */
package uts.sdk.modules.uniCmark

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ParseMdRes
constructor(
    @JsonNotNull
    var data: UTSArray<MarkdownToken>,
    @JsonNotNull
    var errorMsg: String
) : UTSObject()
