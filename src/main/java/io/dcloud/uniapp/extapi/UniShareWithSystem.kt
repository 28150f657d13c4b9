/*
 * Re-exports the system share function from its module under this package.
 */
package io.dcloud.uniapp.extapi

import uts.sdk.modules.DCloudUniShareWithSystem.shareWithSystem as uniShareWithSystem

val shareWithSystem = uniShareWithSystem
