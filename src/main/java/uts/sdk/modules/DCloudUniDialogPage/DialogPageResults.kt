package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult

/** What openDialogPage's success and complete get once the dialog page is open. */
interface OpenDialogPageSuccess : AsyncApiSuccessResult

/** What openDialogPage's fail and complete get. */
interface OpenDialogPageFail : IUniError

/** What closeDialogPage's fail and complete get. */
interface CloseDialogPageFail : IUniError
