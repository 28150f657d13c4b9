package uts.sdk.modules.mindwayVivoPush

import io.dcloud.uts.UTSObject

/**
 * 初始化参数：4 个回调。
 */
open class VivoPushHandlers(
    open var onRegId: (rid: String) -> Unit,
    open var onArrived: (payload: String) -> Unit,
    open var onClicked: (payload: String) -> Unit,
    open var onError: (code: Number, desc: String) -> Unit,
) : UTSObject()
