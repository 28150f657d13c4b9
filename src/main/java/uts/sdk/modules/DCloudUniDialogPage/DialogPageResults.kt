package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult

/** What success and complete of uni.openDialogPage receive. */
interface OpenDialogPageSuccess : AsyncApiSuccessResult

/** What fail and complete of uni.openDialogPage receive. */
interface OpenDialogPageFail : IUniError

/** What fail and complete of uni.closeDialogPage receive. */
interface CloseDialogPageFail : IUniError
