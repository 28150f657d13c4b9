/*
 * Re-exports the module's loading show and hide functions under this package.
 */
package io.dcloud.uniapp.extapi

import uts.sdk.modules.DCloudUniShowLoading.hideLoading as uniHideLoading
import uts.sdk.modules.DCloudUniShowLoading.showLoading as uniShowLoading

val showLoading = uniShowLoading
val hideLoading = uniHideLoading
