/*
 * Re-exports the dialog page open and close functions from DCloudUniDialogPage.
 */
package io.dcloud.uniapp.extapi

val openDialogPage = uts.sdk.modules.DCloudUniDialogPage.openDialogPage
val closeDialogPage = uts.sdk.modules.DCloudUniDialogPage.closeDialogPage
