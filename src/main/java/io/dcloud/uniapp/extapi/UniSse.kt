package io.dcloud.uniapp.extapi

import uts.sdk.modules.DCloudUniSse.connectEventSource as uniConnectEventSource

/**
 * Re-exports the module's connectEventSource under the extapi package.
 */
val connectEventSource = uniConnectEventSource
