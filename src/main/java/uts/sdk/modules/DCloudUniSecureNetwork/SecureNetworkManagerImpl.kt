/*
 * Routes each module call to the matching SNS method, passing the app context and the caller's
 * options, then maps SNS's (type, arg) callback onto the options' success or fail. A type of 1
 * means success, and the runtime type of arg decides whether a result is delivered. Any other type
 * reports arg as an error code, which getErrcode normalises and SecureNetworkFailImpl wraps.
 * Callers share one instance obtained through getInstance.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uniapp.common.sns.SNS
import io.dcloud.uniapp.interfaces.ICallBack
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO

open class SecureNetworkManagerImpl : SecureNetworkManager {
    override fun decrypt(options: DecryptOptions) {
        val context = UTSAndroid.getAppContext()
        // Without an app context nothing is sent to SNS and neither callback ever runs, so the
        // caller receives no signal at all.
        if (context != null) {
            SNS.getInstance().decrypt(context, options.data, options.key, options.spaceId, options.provider, object : ICallBack {
                override fun onCallBack(type: Int, arg: Any): Any? {
                    // On success the result must be a string; an arg of any other type is dropped
                    // without calling success or fail.
                    if (type == 1) {
                        if (UTSAndroid.`typeof`(arg) == "string") {
                            // Decrypted text is returned unparsed, wrapped as the data field of a
                            // new JSON object.
                            val data = _uO("data" to arg as String)
                            options.success?.invoke(data)
                        }
                    } else if (UTSAndroid.`typeof`(arg) == "number") {
                        // Codes missing from SecureNetworkErrors reach fail as 100011, so the
                        // message is never empty here.
                        val errcode = getErrcode(arg as Number)
                        options.fail?.invoke(SecureNetworkFailImpl(errcode))
                    }
                    return null
                }
            })
        }
    }
    override fun encrypt(options: EncryptOptions) {
        val context = UTSAndroid.getAppContext()
        if (context != null) {
            SNS.getInstance().encrypt(context, options.data, options.spaceId, options.provider, object : ICallBack {
                override fun onCallBack(type: Int, arg: Any): Any? {
                    if (type == 1) {
                        if (UTSAndroid.`typeof`(arg) == "string") {
                            // Unlike decrypt, the string result is parsed as JSON before being
                            // handed to success.
                            var data = JSON.parseObject(arg as String) as UTSJSONObject?
                            if (data != null) {
                                options.success?.invoke(data!!)
                            } else {
                                // When parsing yields null, the caller gets code 10006, json
                                // format error, in place of success.
                                val errcode = getErrcode(10006)
                                options.fail?.invoke(SecureNetworkFailImpl(errcode))
                            }
                        }
                    } else if (UTSAndroid.`typeof`(arg) == "number") {
                        val errcode = getErrcode(arg as Number)
                        options.fail?.invoke(SecureNetworkFailImpl(errcode))
                    }
                    return null
                }
            })
        }
    }

    /**
     * Same flow as encrypt, but sends only the caller's JSON payload, without spaceId or provider.
     */
    override fun encryptGetClientKeyPayload(options: EncryptGetClientKeyPayloadOptions) {
        val context = UTSAndroid.getAppContext()
        if (context != null) {
            SNS.getInstance().encryptGetClientKeyPayload(context, options.data, object : ICallBack {
                override fun onCallBack(type: Int, arg: Any): Any? {
                    if (type == 1) {
                        if (UTSAndroid.`typeof`(arg) == "string") {
                            var data = JSON.parseObject(arg as String) as UTSJSONObject?
                            if (data != null) {
                                options.success?.invoke(data!!)
                            } else {
                                val errcode = getErrcode(10006)
                                options.fail?.invoke(SecureNetworkFailImpl(errcode))
                            }
                        }
                    } else if (UTSAndroid.`typeof`(arg) == "number") {
                        val errcode = getErrcode(arg as Number)
                        options.fail?.invoke(SecureNetworkFailImpl(errcode))
                    }
                    return null
                }
            })
        }
    }
    /**
     * Success delivers the Boolean from SNS directly; a non-Boolean arg on success is ignored.
     */
    override fun hasClientKey(options: HasClientKeyOptions) {
        val context = UTSAndroid.getAppContext()
        if (context != null) {
            SNS.getInstance().hasClientKey(context, options.spaceId, options.provider, object : ICallBack {
                override fun onCallBack(type: Int, arg: Any): Any? {
                    if (type == 1) {
                        if (UTSAndroid.`typeof`(arg) == "boolean") {
                            options.success?.invoke(arg as Boolean)
                        }
                    } else if (UTSAndroid.`typeof`(arg) == "number") {
                        val errcode = getErrcode(arg as Number)
                        options.fail?.invoke(SecureNetworkFailImpl(errcode))
                    }
                    return null
                }
            })
        }
    }

    /**
     * Passes clientKey and then key to SNS after spaceId and provider; success receives a Boolean,
     * as in hasClientKey.
     */
    override fun setClientKey(options: SetClientKeyOptions) {
        val context = UTSAndroid.getAppContext()
        if (context != null) {
            SNS.getInstance().setClientKey(context, options.spaceId, options.provider, options.clientKey, options.key, object : ICallBack {
                override fun onCallBack(type: Int, arg: Any): Any? {
                    if (type == 1) {
                        if (UTSAndroid.`typeof`(arg) == "boolean") {
                            options.success?.invoke(arg as Boolean)
                        }
                    } else if (UTSAndroid.`typeof`(arg) == "number") {
                        val errcode = getErrcode(arg as Number)
                        options.fail?.invoke(SecureNetworkFailImpl(errcode))
                    }
                    return null
                }
            })
        }
    }

    companion object {
        private var instance : SecureNetworkManagerImpl? = null
        /**
         * Creates the instance on the first call and returns that same object afterwards;
         * __getSecureNetworkManager relies on this.
         */
        fun getInstance(): SecureNetworkManagerImpl {
            if (instance == null) {
                instance = SecureNetworkManagerImpl()
            }
            return instance!!
        }
    }
}
