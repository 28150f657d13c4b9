/*
 * Input for setClientKey: the spaceId and provider that locate the key, plus the clientKey and key
 * strings handed to SNS; success gets a Boolean.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SetClientKeyOptions (
    @JsonNotNull
    var spaceId: String,
    @JsonNotNull
    var provider: String,
    @JsonNotNull
    var clientKey: String,
    @JsonNotNull
    var key: String,
    var success: ((res: Boolean) -> Unit)? = null,
    var fail: ((err: SecureNetworkFail) -> Unit)? = null
) : UTSObject(){}
