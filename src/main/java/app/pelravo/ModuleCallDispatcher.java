/*
 * A two-argument Kotlin function whose behaviour is fixed by one index. Most branches forward both
 * arguments to a module's register companion or to a top-level IndexKt function. Two branches
 * instead compute directly with coroutine context elements. Both arguments arrive as Object, and
 * each branch casts them to the types its target takes, so a mismatch raises ClassCastException
 * before any call. Most branches take a Number and an Object array. Cases 1 and 21 take an Object
 * then a Number, case 2 takes two strings, case 26 a Number and a String, and case 28 a String and
 * a component instance.
 */
package app.pelravo;

import io.dcloud.uniapp.extapi.ComponentPublicInstance;

import uts.sdk.modules.DCloudUniFileSystemManager.UniUTSMethodRegister;
import uts.sdk.modules.utsOpenSchema.IndexKt;

// 按 index 分发两参数调用：各模块 UniUTSMethodRegister.Companion 的方法、IndexKt 函数，以及两个 qb 上下文相关的合并逻辑。
public final class ModuleCallDispatcher implements kotlin.jvm.functions.Function2 {
    /**
     * The only state, so an instance routes every call the same way. Values outside 0–28,
     * negatives included, reach the DCloudUniVideo default branch.
     */
    public final int index;
    public ModuleCallDispatcher(int index) { super(); this.index = index; }

    @Override
    public final Object invoke(Object t, Object u) {
        switch (this.index) {
            case 0: return ((UniUTSMethodRegister.Companion) null).z((Number) t, (Object[]) u);
            case 1: return ((UniUTSMethodRegister.Companion) null).P(t, (Number) u);
            // Both arguments are cast to String. A null reference passes a Java cast, so nulls
            // reach the call as they are.
            case 2: return IndexKt.c((String) t, (String) u);
            case 3: return ((uts.sdk.modules.utsOpenSchema.UniUTSMethodRegister.Companion) null).a((Number) t, (Object[]) u);
            case 4: return ((uts.sdk.modules.DCloudUniGetAccessibilityInfo.UniUTSMethodRegister.Companion) null).a((Number) t, (Object[]) u);
            case 5: return ((uts.sdk.modules.DCloudUniGetAppAuthorizeSetting.UniUTSMethodRegister.Companion) null).a((Number) t, (Object[]) u);
            case 6: return ((uts.sdk.modules.DCloudUniGetAppBaseInfo.UniUTSMethodRegister.Companion) null).a((Number) t, (Object[]) u);
            case 7: return ((uts.sdk.modules.DCloudUniGetNetworkType.UniUTSMethodRegister.Companion) null).d((Number) t, (Object[]) u);
            case 8: return ((uts.sdk.modules.DCloudUniGetSystemInfo.UniUTSMethodRegister.Companion) null).d((Number) t, (Object[]) u);
            case 9: {
                // 把元素追加到已拼接的字符串后，以 ", " 分隔
                String joined = (String) t;
                kotlin.coroutines.CoroutineContext.Element element = (kotlin.coroutines.CoroutineContext.Element) u;
                // The empty check keeps a leading separator off the first item. Starting from ""
                // with A gives "A", then "A" with B gives "A, B". A null t throws
                // NullPointerException at length().
                return joined.length() == 0 ? element.toString() : joined + ", " + element;
            }
            case 10: {
                // 把元素并入上下文；qb.f_2.b 对应的元素始终放在最外层
                kotlin.coroutines.CoroutineContext context = (kotlin.coroutines.CoroutineContext) t;
                kotlin.coroutines.CoroutineContext.Element element = (kotlin.coroutines.CoroutineContext.Element) u;
                kotlin.coroutines.CoroutineContext result = element;
                // Removing the element's own key first means an existing entry with that key is
                // replaced, not kept twice.
                kotlin.coroutines.CoroutineContext remaining = context.minusKey(element.getKey());
                kotlin.coroutines.EmptyCoroutineContext empty = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
                // When nothing else remains, the element on its own is the result.
                if (remaining != empty) {
                    kotlin.coroutines.ContinuationInterceptor.Key lastKey = kotlin.coroutines.ContinuationInterceptor.Key;
                    // The interceptor is looked up so it can be placed outermost, which puts it
                    // last in the combined context.
                    kotlin.coroutines.ContinuationInterceptor lastElement = (kotlin.coroutines.ContinuationInterceptor) remaining.get(lastKey);
                    // If the new element is itself the interceptor, its key was already removed
                    // above. The lookup then finds none, and the element is appended last here.
                    if (lastElement == null) {
                        result = new kotlin.coroutines.CombinedContext(remaining, element);
                    } else {
                        kotlin.coroutines.CoroutineContext rest = remaining.minusKey(lastKey);
                        // When the interceptor was the only other entry, the result is the element
                        // paired with it, interceptor still last.
                        if (rest == empty) {
                            result = new kotlin.coroutines.CombinedContext(result, lastElement);
                        } else {
                            // Example: context (Job, interceptor D) plus name N. Remaining is
                            // (Job, D) and rest is Job, so the result is ((Job, N), D) and D stays
                            // outermost.
                            result = new kotlin.coroutines.CombinedContext(new kotlin.coroutines.CombinedContext(rest, element), lastElement);
                        }
                    }
                }
                return result;
            }
            case 11: return ((uts.sdk.modules.DCloudUniGetSystemSetting.UniUTSMethodRegister.Companion) null).a((Number) t, (Object[]) u);
            case 12: return ((uts.sdk.modules.DCloudUniLoading.UniUTSMethodRegister.Companion) null).a((Number) t, (Object[]) u);
            case 13: return ((uts.sdk.modules.DCloudUniOpenAppAuthorizeSetting.UniUTSMethodRegister.Companion) null).c((Number) t, (Object[]) u);
            case 14: return ((uts.sdk.modules.DCloudUniOpenDocument.UniUTSMethodRegister.Companion) null).c((Number) t, (Object[]) u);
            case 15: return ((uts.sdk.modules.DCloudUniPayment.UniUTSMethodRegister.Companion) null).d((Number) t, (Object[]) u);
            case 16: return ((uts.sdk.modules.DCloudUniForm.UniUTSMethodRegister.Companion) null).a((Number) t, (Object[]) u);
            case 17: return ((uts.sdk.modules.DCloudUniGetDeviceInfo.UniUTSMethodRegister.Companion) null).a((Number) t, (Object[]) u);
            case 18: return ((uts.sdk.modules.DCloudUniKeyboard.UniUTSMethodRegister.Companion) null).a((Number) t, (Object[]) u);
            case 19: return ((uts.sdk.modules.DCloudUniMedia.UniUTSMethodRegister.Companion) null).b((Number) t, (Object[]) u);
            case 20: return ((uts.sdk.modules.DCloudUniModal.UniUTSMethodRegister.Companion) null).c((Number) t, (Object[]) u);
            case 21: return ((uts.sdk.modules.DCloudUniNetwork.UniUTSMethodRegister.Companion) null).b(t, (Number) u);
            case 22: return ((uts.sdk.modules.DCloudUniNetwork.UniUTSMethodRegister.Companion) null).l((Number) t, (Object[]) u);
            case 23: return ((uts.sdk.modules.DCloudUniPrompt.UniUTSMethodRegister.Companion) null).d((Number) t, (Object[]) u);
            case 24: return ((uts.sdk.modules.DCloudUniRequestSystemPermission.UniUTSMethodRegister.Companion) null).d((Number) t, (Object[]) u);
            case 25: return ((uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion) null).h((Number) t, (Object[]) u);
            // Unlike the companion branches, this calls a top-level function with a Number and a
            // String.
            case 26: return uts.sdk.modules.DCloudUniShareWithSystem.IndexKt.d((Number) t, (String) u);
            case 27: return ((uts.sdk.modules.DCloudUniShareWithSystem.UniUTSMethodRegister.Companion) null).b((Number) t, (Object[]) u);
            // Casts the first argument to String and the second to a component instance.
            case 28: return uts.sdk.modules.DCloudUniVideo.IndexKt.a((String) t, (ComponentPublicInstance) u);
            default: return ((uts.sdk.modules.DCloudUniVideo.UniUTSMethodRegister.Companion) null).a((Number) t, (Object[]) u);
        }
    }
}
