/*
 * Routes calls from the script side of the _uni-loading module to NativeLoading objects.
 * registerUTSMethod hands UTSBridge a lambda that passes each method id and argument array to
 * dispatch. dispatch picks a branch by id. Adjacent id pairs read and then write one NativeLoading
 * field. Id 2 builds and registers a new instance, and ids 19 to 23 call its methods after
 * checking how many arguments came in. Any other id throws a UTSError.
 */
package uts.sdk.modules.DCloudUniLoading

import android.graphics.drawable.AnimatedVectorDrawable
import android.widget.LinearLayout
import android.widget.ProgressBar
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

public class UniUTSMethodRegister {
    companion object {
        // Dispatches a bridged call by method id; utsArguments[0] is the NativeLoading instance (except for the constructor).
        private fun dispatch(exeContext: Number, utsArguments: Array<Any?>): Any? {
            when {
                // Getter branches return the field value unchanged, and setter branches return
                // true to confirm the write.
                numberEquals(exeContext, 0) -> {
                    return (utsArguments[0] as NativeLoading).`$element`
                }
                numberEquals(exeContext, 1) -> {
                    (utsArguments[0] as NativeLoading).`$element` = utsArguments[1] as UniNativeViewElement
                    return true
                }
                // The constructor has no receiver in the array, so its argument check uses the raw
                // size and the message reports it unadjusted. For example, two elements give "got
                // 2 parameters".
                numberEquals(exeContext, 2) -> {
                    if (utsArguments.size != 1) {
                                                throw UTSError("NativeLoading.constructor parameters length error, got ${utsArguments.size} parameters")
                    }
                    // The caller gets back whatever the bridge registration returns for the new
                    // instance.
                    val constructorRes = UTSBridge.registerJavaScriptClassInstance(NativeLoading(utsArguments[0] as UniNativeViewElement))
                    return constructorRes
                }
                numberEquals(exeContext, 3) -> {
                    return (utsArguments[0] as NativeLoading).currentAnimatedVectorDrawable
                }
                // The nullable cast lets the script side clear the drawable by passing null. The
                // same holds for pbContainer and progressBarView below.
                numberEquals(exeContext, 4) -> {
                    (utsArguments[0] as NativeLoading).currentAnimatedVectorDrawable = utsArguments[1] as AnimatedVectorDrawable?
                    return true
                }
                numberEquals(exeContext, 5) -> {
                    return (utsArguments[0] as NativeLoading).newColor
                }
                // The non-null cast means a null or non-Int argument makes the cast throw instead
                // of assigning.
                numberEquals(exeContext, 6) -> {
                    (utsArguments[0] as NativeLoading).newColor = utsArguments[1] as Int
                    return true
                }
                numberEquals(exeContext, 7) -> {
                    return (utsArguments[0] as NativeLoading).customBorder
                }
                numberEquals(exeContext, 8) -> {
                    (utsArguments[0] as NativeLoading).customBorder = utsArguments[1] as String
                    return true
                }
                numberEquals(exeContext, 9) -> {
                    return (utsArguments[0] as NativeLoading).drawableId
                }
                numberEquals(exeContext, 10) -> {
                    (utsArguments[0] as NativeLoading).drawableId = utsArguments[1] as Int
                    return true
                }
                numberEquals(exeContext, 11) -> {
                    return (utsArguments[0] as NativeLoading).pbContainer
                }
                numberEquals(exeContext, 12) -> {
                    (utsArguments[0] as NativeLoading).pbContainer = utsArguments[1] as LinearLayout?
                    return true
                }
                numberEquals(exeContext, 13) -> {
                    return (utsArguments[0] as NativeLoading).progressBarView
                }
                numberEquals(exeContext, 14) -> {
                    (utsArguments[0] as NativeLoading).progressBarView = utsArguments[1] as ProgressBar?
                    return true
                }
                // Id 16 only assigns mPaused; unlike id 20, this branch does not call
                // updatePaused.
                numberEquals(exeContext, 15) -> {
                    return (utsArguments[0] as NativeLoading).mPaused
                }
                numberEquals(exeContext, 16) -> {
                    (utsArguments[0] as NativeLoading).mPaused = utsArguments[1] as Boolean
                    return true
                }
                numberEquals(exeContext, 17) -> {
                    return (utsArguments[0] as NativeLoading).layoutParams
                }
                numberEquals(exeContext, 18) -> {
                    (utsArguments[0] as NativeLoading).layoutParams = utsArguments[1] as LinearLayout.LayoutParams
                    return true
                }
                // A size of 1 means only the receiver is present. Error messages subtract one so
                // they count just the real arguments; for example, size 3 reports "got 2
                // parameters".
                numberEquals(exeContext, 19) -> {
                    if (utsArguments.size != 1) {
                                                throw UTSError("NativeLoading.bindView parameters length error, got ${utsArguments.size - 1} parameters")
                    }
                    (utsArguments[0] as NativeLoading).bindView()
                    // Method branches return Unit, which distinguishes them from setter branches
                    // that return true.
                    return Unit
                }
                numberEquals(exeContext, 20) -> {
                    if (utsArguments.size != 2) {
                                                throw UTSError("NativeLoading.updatePaused parameters length error, got ${utsArguments.size - 1} parameters")
                    }
                    (utsArguments[0] as NativeLoading).updatePaused(utsArguments[1] as Boolean)
                    return Unit
                }
                numberEquals(exeContext, 21) -> {
                    // Missing trailing style arguments are passed as null. For example, size 2
                    // calls updateStyle(arg1, null), and any size above 3 throws.
                    when (utsArguments.size) {
                        1 -> {
                            (utsArguments[0] as NativeLoading).updateStyle(null, null)
                        }
                        2 -> {
                            (utsArguments[0] as NativeLoading).updateStyle(utsArguments[1] as String?, null)
                        }
                        3 -> {
                            (utsArguments[0] as NativeLoading).updateStyle(utsArguments[1] as String?, utsArguments[2] as String?)
                        }
                        else -> {
                                                        throw UTSError("NativeLoading.updateStyle parameters length error, got ${utsArguments.size - 1} parameters")
                        }
                    }
                    return Unit
                }
                numberEquals(exeContext, 22) -> {
                    if (utsArguments.size != 1) {
                                                throw UTSError("NativeLoading.updateUI parameters length error, got ${utsArguments.size - 1} parameters")
                    }
                    (utsArguments[0] as NativeLoading).updateUI()
                    return Unit
                }
                numberEquals(exeContext, 23) -> {
                    if (utsArguments.size != 1) {
                                                throw UTSError("NativeLoading.destroy parameters length error, got ${utsArguments.size - 1} parameters")
                    }
                    (utsArguments[0] as NativeLoading).destroy()
                    return Unit
                }
                else -> {
                    // The id is written in base 10 so the message shows the number that was looked
                    // up.
                    throw UTSError("methodId ${exeContext.toString(10)} not found in module _uni-loading")
                }
            }
        }
        
        @UTSAutoRegister
        public fun registerUTSMethod() {
            // The lambda forwards the id and arguments unchanged, so every call under this module
            // name goes through dispatch.
            UTSBridge.registerUTSMethod("_uni-loading", { methodId: Number, utsArguments: Array<Any?> -> dispatch(methodId, utsArguments) })
        }
    }
}
