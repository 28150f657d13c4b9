/*
 * Input for SecureNetworkManagerImpl.encrypt: plaintext data with spaceId and provider; success
 * gets the SNS result parsed as a JSON object, and fail gets a SecureNetworkFail.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class EncryptOptions (
    @JsonNotNull
    var data: String,
    @JsonNotNull
    var spaceId: String,
    @JsonNotNull
    var provider: String,
    var success: ((res: UTSJSONObject) -> Unit)? = null,
    var fail: ((err: SecureNetworkFail) -> Unit)? = null
) : UTSObject(){}
