/*
 * Names a client key by spaceId and provider for hasClientKey; success receives the Boolean that
 * SNS reports.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class HasClientKeyOptions (
    @JsonNotNull
    var spaceId: String,
    @JsonNotNull
    var provider: String,
    var success: ((res: Boolean) -> Unit)? = null,
    var fail: ((err: SecureNetworkFail) -> Unit)? = null
) : UTSObject(){}
