/*
 * Carries the arguments of one shareWithSystem call: content fields passed unchanged to the
 * sender, plus three optional callbacks that report the outcome.
 */
package uts.sdk.modules.DCloudUniShareWithSystem

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * At least one content field other than type must be non-null, or shareWithSystem fails with
 * 1310601. complete receives a ShareWithSystemFailImpl on failure, or a bare Any on the sender's
 * completion path.
 */
public open class ShareWithSystemOptions (
    /**
     * 分享类型
     */
    var type: String? = null,
    /**
     * 分享的内容
     */
    var summary: String? = null,
    /**
     * 分享链接
     */
    var href: String? = null,
    /**
     * 分享图片地址
     */
    var imageUrl: String? = null,
    /**
     * 分享图片地址数组
     */
    var imagePaths: UTSArray<String>? = null,
    /**
     * 分享视频路径数组
     */
    var videoPaths: UTSArray<String>? = null,
    /**
     * 分享音频路径数组
     */
    var audioPaths: UTSArray<String>? = null,
    /**
     * 分享文件路径数组
     */
    var filePaths: UTSArray<String>? = null,
    /**
     * 接口调用成功的回调函数
     */
    var success: ((ShareWithSystemSuccess) -> Unit)? = null,
    /**
     * 接口调用失败的回调函数
     */
    var fail: ((IShareWithSystemFail) -> Unit)? = null,
    /**
     * 接口调用结束的回调函数
     */
    var complete: ((Any) -> Unit)? = null
) : UTSObject()
