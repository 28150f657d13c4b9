/*
 * Carries the JSON payload for encryptGetClientKeyPayload; success receives the parsed result
 * object, and a callback left null is skipped.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class EncryptGetClientKeyPayloadOptions (
    @JsonNotNull
    var data: UTSJSONObject,
    var success: ((res: UTSJSONObject) -> Unit)? = null,
    var fail: ((err: SecureNetworkFail) -> Unit)? = null
) : UTSObject(){}
