package uts.sdk.modules.DCloudUniSse

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/**
 * ConnectEventSource 连接选项
 */
open class ConnectEventSourceOptions(
	/**
	 * 服务器地址
	 */
	@JsonNotNull
	open var url: String,
	/**
	 * 请求头
	 */
	open var header: UTSJSONObject? = null
) : UTSObject()
