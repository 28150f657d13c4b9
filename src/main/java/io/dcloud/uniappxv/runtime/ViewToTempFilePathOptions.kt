/*
 * Carries the parameters and result callbacks of a request to capture a view into a temporary
 * file, with a secondary constructor for callers that give no offsets.
 */
package io.dcloud.uniappxv.runtime

import callbacks.Callback2

data class ViewToTempFilePathOptions(
    /// 节点唯一标识
    var id: String? = null,
    var offsetX: String? = null,
    var offsetY: String? = null,
    /// 是否完整截图(截图整个组件)
    var wholeContent: Boolean = false,
    /// 文件路径
    var path: String? = null,
    /// 是否覆盖，默认为 true
    var overwrite: Boolean = true,
    /// 截图成功的回调
    var success: Callback2<ViewToTempFilePathSuccess>? = null,
    /// 截图失败的回调
    var fail: Callback2<ViewToTempFilePathFail>? = null,
    /// 截图结束后的回调
    var complete: Callback2<Any>? = null
) {
    /**
     * Forwards every argument in order and passes null for both offsetX and offsetY, so the
     * capture is requested as if no offset were given.
     */
    constructor(
        id: String? = null,
        wholeContent: Boolean = false,
        path: String? = null,
        overwrite: Boolean = true,
        success: Callback2<ViewToTempFilePathSuccess>? = null,
        fail: Callback2<ViewToTempFilePathFail>? = null,
        complete: Callback2<Any>? = null
    ) : this(id, null, null, wholeContent, path, overwrite, success, fail, complete)
}
