/*
 * Registers a dispatcher for the "mindway-saf" module with UTSBridge, mapping methodId 0 to 8 onto
 * pickFolder through copyFile in the same package. Each branch first checks the argument count,
 * then casts each argument in order and returns the function's result to the bridge. A wrong
 * count, or an unknown methodId, throws UTSError. For pickFolder, the script callback is wrapped
 * once into a Kotlin function and cached in the UTSCallback's fnJS field.
 */
package uts.sdk.modules.mindwaySaf

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
							
	companion object {
									
		@UTSAutoRegister
		fun registerUTSMethod() {
			// 按 methodId 分发 mindway-saf 模块的方法
			UTSBridge.registerUTSMethod("mindway-saf", fun(methodId: Number, os: Array<Any?>): Any? {
				if (numberEquals(methodId, 0)) {
				
					if (os.size != 1) {
						throw UTSError("pickFolder parameters length error, got ${os.size} parameters")
					}
					// 复用回调上缓存的函数，没有则包装一个并缓存
					var fnJS: Any? = (os[0] as UTSCallback).fnJS
					if (fnJS == null) {
						fnJS = fun(treeName: String, code: String, message: String) {
							invokeCallback(os, treeName, code, message)
						}
						(os[0] as UTSCallback).fnJS = fnJS
					}
					@Suppress("UNCHECKED_CAST")
					val callback = fnJS as (String, String, String) -> Unit
					// pickFolder returns Unit, so the bridge gets no value here; the pick result
					// arrives later through the callback.
					return pickFolder(callback)
					
				}
				if (numberEquals(methodId, 1)) {
				
					if (os.size != 1) {
						throw UTSError("hasPermission parameters length error, got ${os.size} parameters")
					}
					return hasPermission(os[0] as String)
					
				}
				if (numberEquals(methodId, 2)) {
				
					if (os.size != 1) {
						throw UTSError("treeName parameters length error, got ${os.size} parameters")
					}
					return treeName(os[0] as String)
					
				}
				if (numberEquals(methodId, 3)) {
				
					if (os.size != 4) {
						throw UTSError("safList parameters length error, got ${os.size} parameters")
					}
					// A mismatched argument type fails at its cast with ClassCastException, not
					// with UTSError; numbers are passed as Number without conversion.
					return safList(os[0] as String,os[1] as String,os[2] as Boolean, os[3] as Number)
					
				}
				if (numberEquals(methodId, 4)) {
				
					if (os.size != 3) {
						throw UTSError("readText parameters length error, got ${os.size} parameters")
					}
					return readText(os[0] as String,os[1] as String, os[2] as Number)
					
				}
				if (numberEquals(methodId, 5)) {
				
					if (os.size != 4) {
						throw UTSError("writeText parameters length error, got ${os.size} parameters")
					}
					return writeText(os[0] as String,os[1] as String,os[2] as String, os[3] as String)
					
				}
				if (numberEquals(methodId, 6)) {
				
					if (os.size != 2) {
						throw UTSError("safStat parameters length error, got ${os.size} parameters")
					}
					return safStat(os[0] as String,os[1] as String)
					
				}
				if (numberEquals(methodId, 7)) {
				
					if (os.size != 3) {
						throw UTSError("safSearch parameters length error, got ${os.size} parameters")
					}
					return safSearch(os[0] as String,os[1] as String, os[2] as Number)
					
				}
				if (numberEquals(methodId, 8)) {
				
					if (os.size != 5) {
						throw UTSError("copyFile parameters length error, got ${os.size} parameters")
					}
					return copyFile(os[0] as String,os[1] as String,os[2] as String,os[3] as Boolean, os[4] as String)
					
				}
				// methodId is formatted in base 10, so an id of 9 reports "methodId 9".
				throw UTSError("methodId ${methodId.toString(10)} not found in module mindway-saf")
			})
		}

		/** Hands a pick result to the script callback that is the first argument. */
		fun invokeCallback(os: Array<Any?>, treeName: String, code: String, message: String) {
			(os[0] as UTSCallback).invoke(treeName, code, message)
		}
	}
}
