/*
 * Routes calls from the JavaScript side of the "_uni-secure-network" module to a
 * SecureNetworkManager through one numeric dispatch function registered with UTSBridge. Method id
 * 0 creates a manager and registers it as a JavaScript class instance. Ids 1 to 5 take a manager
 * back as args[0] and a plain options object as args[1]. Each options object is turned into a
 * typed options class by a matching factory in the companion. That factory copies fields by key
 * and wraps the JavaScript success and fail callbacks as Kotlin functions.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * Holds only companion members, so the dispatcher and the factories are reached without an
 * instance, as in UniUTSMethodRegister.createUTSHasClientKeyOptions.
 */
open class UniUTSMethodRegister {
  companion object {
    @UTSAutoRegister
    fun registerUTSMethod() {
      // The lambda below is the whole dispatch table: ids 0 to 5 each map to one call, and any
      // other id throws a UTSError naming the id and the module.
      UTSBridge.registerUTSMethod("_uni-secure-network",
        fun(methodId: Number, args: Array<Any?>): Any? {
          // methodId arrives as a generic Number, so ids are matched with numberEquals rather than
          // ==, which on boxed numbers would also compare the boxed types.
          if (numberEquals(methodId, 0)) {
            // The manager factory takes no arguments, so even one extra argument is rejected
            // before a manager is created.
            if (args.count() != 0) {
              throw UTSError("__getSecureNetworkManager parameters length error, got ${args.count()} parameters")
            }
            // Ids 1 to 5 cast args[0] to SecureNetworkManager, the kind of object registered here,
            // so a manager obtained through this branch is what those calls expect to receive
            // back.
            return UTSBridge.registerJavaScriptClassInstance(__getSecureNetworkManager())
          } else if (numberEquals(methodId, 1)) {
            if (args.count() != 2) {
              // args[0] is the manager, not a parameter, so the message subtracts one: a call with
              // three entries reports "got 2 parameters". Only exactly two entries, the manager
              // plus the options, pass this check.
              throw UTSError("SecureNetworkManager.hasClientKey parameters length error, got ${args.count() - 1} parameters")
            }
            val obj = args[0]
            // Both casts throw ClassCastException if args[0] is not a SecureNetworkManager or
            // args[1] is not a UTSJSONObject; the manager method's return value is handed straight
            // back to the bridge.
            return (obj as SecureNetworkManager).hasClientKey(UniUTSMethodRegister.createUTSHasClientKeyOptions(args[1] as UTSJSONObject))
          } else if (numberEquals(methodId, 2)) {
            if (args.count() != 2) {
              throw UTSError("SecureNetworkManager.encryptGetClientKeyPayload parameters length error, got ${args.count() - 1} parameters")
            }
            val obj = args[0]
            return (obj as SecureNetworkManager).encryptGetClientKeyPayload(UniUTSMethodRegister.createUTSEncryptGetClientKeyPayloadOptions(args[1] as UTSJSONObject))
          } else if (numberEquals(methodId, 3)) {
            if (args.count() != 2) {
              throw UTSError("SecureNetworkManager.setClientKey parameters length error, got ${args.count() - 1} parameters")
            }
            val obj = args[0]
            return (obj as SecureNetworkManager).setClientKey(UniUTSMethodRegister.createUTSSetClientKeyOptions(args[1] as UTSJSONObject))
          } else if (numberEquals(methodId, 4)) {
            if (args.count() != 2) {
              throw UTSError("SecureNetworkManager.encrypt parameters length error, got ${args.count() - 1} parameters")
            }
            val obj = args[0]
            return (obj as SecureNetworkManager).encrypt(UniUTSMethodRegister.createUTSEncryptOptions(args[1] as UTSJSONObject))
          } else if (numberEquals(methodId, 5)) {
            if (args.count() != 2) {
              throw UTSError("SecureNetworkManager.decrypt parameters length error, got ${args.count() - 1} parameters")
            }
            val obj = args[0]
            return (obj as SecureNetworkManager).decrypt(UniUTSMethodRegister.createUTSDecryptOptions(args[1] as UTSJSONObject))
          } else {
            // toString(10) renders the unknown id in base ten for the message.
            throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-secure-network")
          }
        }
      )
    }
    // Each callback wrapper is cached on the UTSCallback via fnJS so it is created only once.
    fun createUTSSetClientKeyOptions(options: UTSJSONObject): SetClientKeyOptions
    {
      // Required fields use plain as String casts, so a missing or null spaceId, provider,
      // clientKey or key throws instead of defaulting. A success or fail entry that is absent or
      // null yields a null callback. Otherwise the wrapper already cached in fnJS is reused, or a
      // new one is built and stored there. That new wrapper looks up options.get again on each
      // call and forwards its single argument to that UTSCallback.
      return SetClientKeyOptions(spaceId = options.get("spaceId") as String, provider = options.get("provider") as String, clientKey = options.get("clientKey") as String, key = options.get("key") as String, success =if (
                           options.hasOwnProperty("success") && (options.get("success") != null)) {
            (options.get("success") as UTSCallback).fnJS as ((success: Boolean) -> Unit)?
                 ?: run { val f = fun(res: Boolean) { (options.get("success") as UTSCallback).invoke(res) };(options.get("success") as UTSCallback).fnJS = f;f }

            } else
            null
                 , fail =if (
                           options.hasOwnProperty("fail") && (options.get("fail") != null)) {
            (options.get("fail") as UTSCallback).fnJS as ((fail: SecureNetworkFail) -> Unit)?
                 ?: run { val f = fun(err: SecureNetworkFail) { (options.get("fail") as UTSCallback).invoke(err) };(options.get("fail") as UTSCallback).fnJS = f;f }

            } else
            null
            )

    }
    fun createUTSHasClientKeyOptions(options: UTSJSONObject): HasClientKeyOptions
    {
      // Same pattern as the set-client-key factory, with only spaceId and provider required;
      // success receives a Boolean and fail a SecureNetworkFail.
      return HasClientKeyOptions(spaceId = options.get("spaceId") as String, provider = options.get("provider") as String, success =if (
                           options.hasOwnProperty("success") && (options.get("success") != null)) {
            (options.get("success") as UTSCallback).fnJS as ((success: Boolean) -> Unit)?
                 ?: run { val f = fun(res: Boolean) { (options.get("success") as UTSCallback).invoke(res) };(options.get("success") as UTSCallback).fnJS = f;f }

            } else
            null
                 , fail =if (
                           options.hasOwnProperty("fail") && (options.get("fail") != null)) {
            (options.get("fail") as UTSCallback).fnJS as ((fail: SecureNetworkFail) -> Unit)?
                 ?: run { val f = fun(err: SecureNetworkFail) { (options.get("fail") as UTSCallback).invoke(err) };(options.get("fail") as UTSCallback).fnJS = f;f }

            } else
            null
            )

    }
    fun createUTSEncryptOptions(options: UTSJSONObject): EncryptOptions
    {
      // data, spaceId and provider are required strings; unlike the client-key factories, success
      // here receives a UTSJSONObject result rather than a Boolean.
      return EncryptOptions(data = options.get("data") as String, spaceId = options.get("spaceId") as String, provider = options.get("provider") as String, success =if (
                           options.hasOwnProperty("success") && (options.get("success") != null)) {
            (options.get("success") as UTSCallback).fnJS as ((success: UTSJSONObject) -> Unit)?
                 ?: run { val f = fun(res: UTSJSONObject) { (options.get("success") as UTSCallback).invoke(res) };(options.get("success") as UTSCallback).fnJS = f;f }

            } else
            null
                 , fail =if (
                           options.hasOwnProperty("fail") && (options.get("fail") != null)) {
            (options.get("fail") as UTSCallback).fnJS as ((fail: SecureNetworkFail) -> Unit)?
                 ?: run { val f = fun(err: SecureNetworkFail) { (options.get("fail") as UTSCallback).invoke(err) };(options.get("fail") as UTSCallback).fnJS = f;f }

            } else
            null
            )

    }
    fun createUTSDecryptOptions(options: UTSJSONObject): DecryptOptions
    {
      // Unlike the encrypt factory, this one also requires a key string; callback handling is
      // identical, with success receiving a UTSJSONObject.
      return DecryptOptions(data = options.get("data") as String, key = options.get("key") as String, spaceId = options.get("spaceId") as String, provider = options.get("provider") as String, success =if (
                           options.hasOwnProperty("success") && (options.get("success") != null)) {
            (options.get("success") as UTSCallback).fnJS as ((success: UTSJSONObject) -> Unit)?
                 ?: run { val f = fun(res: UTSJSONObject) { (options.get("success") as UTSCallback).invoke(res) };(options.get("success") as UTSCallback).fnJS = f;f }

            } else
            null
                 , fail =if (
                           options.hasOwnProperty("fail") && (options.get("fail") != null)) {
            (options.get("fail") as UTSCallback).fnJS as ((fail: SecureNetworkFail) -> Unit)?
                 ?: run { val f = fun(err: SecureNetworkFail) { (options.get("fail") as UTSCallback).invoke(err) };(options.get("fail") as UTSCallback).fnJS = f;f }

            } else
            null
            )

    }
    fun createUTSEncryptGetClientKeyPayloadOptions(options: UTSJSONObject): EncryptGetClientKeyPayloadOptions
    {
      // data is cast to UTSJSONObject rather than String, so a string payload from JavaScript
      // throws ClassCastException here; this factory takes no spaceId or provider.
      return EncryptGetClientKeyPayloadOptions(data = options.get("data") as UTSJSONObject, success =if (
                           options.hasOwnProperty("success") && (options.get("success") != null)) {
            (options.get("success") as UTSCallback).fnJS as ((success: UTSJSONObject) -> Unit)?
                 ?: run { val f = fun(res: UTSJSONObject) { (options.get("success") as UTSCallback).invoke(res) };(options.get("success") as UTSCallback).fnJS = f;f }

            } else
            null
                 , fail =if (
                           options.hasOwnProperty("fail") && (options.get("fail") != null)) {
            (options.get("fail") as UTSCallback).fnJS as ((fail: SecureNetworkFail) -> Unit)?
                 ?: run { val f = fun(err: SecureNetworkFail) { (options.get("fail") as UTSCallback).invoke(err) };(options.get("fail") as UTSCallback).fnJS = f;f }

            } else
            null
            )

    }
  }
}
