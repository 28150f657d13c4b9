/*
 * Re-exports $on, $once and $off, and forwards $emit's arguments spread to DCloudUniEvent.
 */
package io.dcloud.uniapp.extapi

val `$on` = uts.sdk.modules.DCloudUniEvent.`$on`
val `$once` = uts.sdk.modules.DCloudUniEvent.`$once`
val `$off` = uts.sdk.modules.DCloudUniEvent.`$off`
fun `$emit`(eventName: String, vararg spreadArgs: Any?): Unit {
    uts.sdk.modules.DCloudUniEvent.`$emit`(eventName, *spreadArgs)
}
