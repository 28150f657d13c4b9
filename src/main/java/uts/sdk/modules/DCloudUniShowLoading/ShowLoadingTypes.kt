package uts.sdk.modules.DCloudUniShowLoading

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSObject

val LoadingUniErrorSubject: String = "uni-showLoading"

interface ShowLoadingSuccess : AsyncApiSuccessResult
interface ShowLoadingFail : IUniError
interface HideLoadingSuccess : AsyncApiSuccessResult
interface HideLoadingFail : IUniError

/** showLoading: the title under the spinner, and whether touches on the page below are held (mask). */
open class ShowLoadingOptions(
    var title: String? = null,
    var mask: Boolean? = null,
    var iosSpinner: Boolean? = null,
    var success: ((res: ShowLoadingSuccess) -> Unit)? = null,
    var fail: ((res: ShowLoadingFail) -> Unit)? = null,
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject()

/** hideLoading: the loading page showLoading returned; the one shown last when absent. */
open class HideLoadingOptions(
    var loadingPage: UniPage? = null,
    var success: ((res: HideLoadingSuccess) -> Unit)? = null,
    var fail: ((res: HideLoadingFail) -> Unit)? = null,
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject()

open class ShowLoadingSuccessImpl(override var errMsg: String = "showLoading:ok") : UTSObject(), ShowLoadingSuccess

open class HideLoadingSuccessImpl(override var errMsg: String = "hideLoading:ok") : UTSObject(), HideLoadingSuccess

/** With no arguments, the failure with code 4, as the modal and dialog page fails have. */
open class ShowLoadingFailImpl(errMsg: String = "showLoading:fail", errCode: Number = 4) : UniError(LoadingUniErrorSubject, errCode, errMsg), ShowLoadingFail

open class HideLoadingFailImpl(errMsg: String = "hideLoading:fail", errCode: Number = 4) : UniError(LoadingUniErrorSubject, errCode, errMsg), HideLoadingFail
