package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uniapp.IUniError

/** The error the secure-network calls report; errCode is one of SecureNetworkErrors. */
interface SecureNetworkFail : IUniError

/** The secure-network operations the script reaches through __getSecureNetworkManager(). */
interface SecureNetworkManager {
    fun hasClientKey(options: HasClientKeyOptions)
    fun encryptGetClientKeyPayload(options: EncryptGetClientKeyPayloadOptions)
    fun setClientKey(options: SetClientKeyOptions)
    fun encrypt(options: EncryptOptions)
    fun decrypt(options: DecryptOptions)
}
