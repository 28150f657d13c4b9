/*
 * Packs one deferred action into a Runnable: opcode selects what run does, and target, index and
 * payload are its arguments, cast to whatever that opcode expects. The constructors differ only in
 * argument order, except the first, which fixes opcode 3. Cases 0 to 2 do their own work on a
 * result hub or a listener set; the rest hand their arguments to code elsewhere.
 */
package androidx.activity

import io.dcloud.uniappxv.runtime.UniNativeBaseView
import java.io.Serializable

/**
 * A cast that does not match the opcode throws ClassCastException only once run is called.
 */
class o_2 private constructor(
    val opcode: Int,
    val target: Any,
    val index: Int,
    val payload: Any,
) : Runnable {

    internal constructor(target: io.dcloud.uniappxv.BackdropBlurDrawer, payload: kotlin.jvm.internal.Ref.ObjectRef<Any?>, index: Int) : this(3, target, index, payload)

    constructor(index: Int, target: functions.Callback2, payload: Serializable, opcode: Int) : this(opcode, target, index, payload)

    constructor(index: Int, target: Any, payload: Any, opcode: Int) : this(opcode, target, index, payload)

    override fun run() {
        when (opcode) {
            0 -> {
                val hub = target as p_2
                val value = (payload as contracts.DelegateValue).value
                // An index with no key makes the case do nothing.
                val key = hub.keysByRequestCode[index] as String?
                if (key != null) {
                    val pending = hub.callbacksByKey[key] as results.LengthTrigger?
                    val callback = pending?.callback
                    if (callback == null) {
                        hub.pendingResults.remove(key)
                        hub.parsedResults[key] = value
                    } else {
                        val resultCallback = callback
                        // Removing the key from launchedKeys gates delivery, so a repeat result
                        // for the same key reaches no callback.
                        if (hub.launchedKeys.remove(key)) {
                            resultCallback.onResult(value)
                        }
                    }
                }
            }
            1 -> {
                val hub = target as p_2
                val e = payload as android.content.IntentSender.SendIntentException
                // The exception travels as an extra of a new Intent, passed to dispatchResult with
                // 0 under the same index.
                val intent = android.content.Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e)
                hub.dispatchResult(index, 0, intent)
            }
            2 -> {
                val set = target as java.util.concurrent.CopyOnWriteArraySet<*>
                val listener = payload as listeners.ListenerEvent
                // The set's iterator works on a snapshot, so holders added or removed by a
                // listener do not change this loop; released holders are skipped.
                for (callback in set) {
                    val ref = callback as listeners.ListenerHolder
                    if (!ref.released) {
                        // An index of -1 records nothing but still notifies.
                        if (index != -1) ref.flagsBuilder.add(index)
                        ref.notified = true
                        listener.invoke(ref.listener)
                    }
                }
            }
            // scheduleCapture's action: the payload holds the action itself, the index the
            // generation it was scheduled in.
            3 -> {
                val action = (payload as kotlin.jvm.internal.Ref.ObjectRef<*>).element as Runnable
                (target as io.dcloud.uniappxv.BackdropBlurDrawer).runScheduledCapture(action, index)
            }
            4 -> {
                (target as io.dcloud.uniappxv.UniPageImpl).nativeViewManager.destroyNativeView(index, payload as UniNativeBaseView)
            }
            // A style value posted to an element: index is the style key.
            5 -> (target as io.dcloud.uniappxv.UniElementImpl).updateStyle(index, payload)
            // Opcodes 6 and 7 take the same arguments and differ only in the function called.
            6 -> {
                uts.sdk.modules.mindwayPcmCapture.PcmCaptureNative.deliverFrame(index, target as (String) -> Unit, payload as String)
            }
            7 -> {
                uts.sdk.modules.mindwayPcmCapture.PcmCaptureNative.deliverError(index, target as (String) -> Unit, payload as String)
            }
            else -> {
                // Every other opcode, negative ones too, lands here.
                val l = target as dispatch.IndexedDispatcher
                l.target.deliver(index, payload)
            }
        }
    }
}
