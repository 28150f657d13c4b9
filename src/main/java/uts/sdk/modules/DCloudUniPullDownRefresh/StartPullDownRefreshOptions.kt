/*
 * Optional callbacks for startPullDownRefresh; null ones are skipped, and complete receives either
 * the success or the fail result.
 */
package uts.sdk.modules.DCloudUniPullDownRefresh

import io.dcloud.uniapp.extapi.AsyncApiResult
import io.dcloud.uts.UTSObject

open class StartPullDownRefreshOptions(
	var success: ((result: StartPullDownRefreshSuccess) -> Unit)? = null,
	var fail: ((result: StartPullDownRefreshFail) -> Unit)? = null,
	var complete: ((result: AsyncApiResult) -> Unit)? = null
): UTSObject()
