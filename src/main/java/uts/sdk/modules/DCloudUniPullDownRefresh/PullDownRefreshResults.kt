package uts.sdk.modules.DCloudUniPullDownRefresh

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.extapi.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult

/** What startPullDownRefresh's success gets: the plain success result. */
typealias StartPullDownRefreshSuccess = AsyncApiSuccessResult

/** What startPullDownRefresh's fail gets; complete gets it too, so it is an async result. */
interface StartPullDownRefreshFail : IUniError, AsyncApiResult
