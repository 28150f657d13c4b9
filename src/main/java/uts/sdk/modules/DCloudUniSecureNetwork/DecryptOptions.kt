/*
 * Holds the data, key, spaceId and provider strings that SecureNetworkManagerImpl.decrypt passes
 * to SNS, plus optional callbacks; a callback left null is not invoked.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class DecryptOptions (
    @JsonNotNull
    var data: String,
    @JsonNotNull
    var key: String,
    @JsonNotNull
    var spaceId: String,
    @JsonNotNull
    var provider: String,
    var success: ((res: UTSJSONObject) -> Unit)? = null,
    var fail: ((err: SecureNetworkFail) -> Unit)? = null
) : UTSObject(){}
