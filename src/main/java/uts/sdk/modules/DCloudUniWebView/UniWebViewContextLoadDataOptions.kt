/*
 * Typed options for WebViewContext.loadData: a required data string plus optional baseURL,
 * mimeType and encoding, each null by default.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class UniWebViewContextLoadDataOptions (
    @JsonNotNull
    open var data: String,
    open var baseURL: String? = null,
    open var mimeType: String? = null,
    open var encoding: String? = null,
) : UTSObject()
