package io.dcloud.uniappxv.runtime

/**
 * @param tempFilePath 文件的临时路径
 */
data class ViewToTempFilePathSuccess(
    var tempFilePath: String,
)
