package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.extapi.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult

/** What openDialogPage's success and complete get once the dialog page is open. */
interface OpenDialogPageSuccess : AsyncApiSuccessResult

/** What openDialogPage's fail and complete get; complete gets it too, so it is an async result. */
interface OpenDialogPageFail : IUniError, AsyncApiResult

/** What closeDialogPage's fail and complete get; complete gets it too, so it is an async result. */
interface CloseDialogPageFail : IUniError, AsyncApiResult
