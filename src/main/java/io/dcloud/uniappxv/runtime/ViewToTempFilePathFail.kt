package io.dcloud.uniappxv.runtime

/**
 * 截图API的回调参数
 */
data class ViewToTempFilePathFail(var errMsg: String)
