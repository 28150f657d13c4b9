/*
 * Re-exports the secure network module's manager getter as a no-argument function reference.
 */
package io.dcloud.uniapp.extapi

import kotlin.reflect.KFunction0
import uts.sdk.modules.DCloudUniSecureNetwork.SecureNetworkManager
import uts.sdk.modules.DCloudUniSecureNetwork.__getSecureNetworkManager as getSecureNetworkManager

val __getSecureNetworkManager: KFunction0<SecureNetworkManager> = ::getSecureNetworkManager
