/*
 * Forwards a three-argument callback, together with the stored argument array, to a register
 * method chosen by the selector.
 */
package uts.sdk.modules.mindwayIap;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * 按 {@link #selector} 把三参回调转发到 {@code UniUTSMethodRegister.Companion} 的对应方法。
 */
public final class UniMethodDispatcher implements Function3 {
    /** 目标函数的选择标识。 */
    public final Object[] args;
    /** 转发调用时附带的参数组。 */
    public final int selector;

    /**
     * selector picks the target; args is passed unchanged as the first parameter of every target.
     */
    public UniMethodDispatcher(int selector, Object[] args) {
        this.selector = selector;
        this.args = args;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        switch (selector) {
            // Selectors 0 to 3 and 5 expect three strings, and selector 4 expects a Boolean first.
            // Any other selector goes to the SAF module's register.
            case 0: UniUTSMethodRegister.Companion.invokeCallbackAt2(args, (String) first, (String) second, (String) third); break;
            case 1: UniUTSMethodRegister.Companion.invokeCallbackAt4(args, (String) first, (String) second, (String) third); break;
            case 2: UniUTSMethodRegister.Companion.invokeCallbackAt0Ref(args, (String) first, (String) second, (String) third); break;
            case 3: UniUTSMethodRegister.Companion.invokeCallbackAt0Second(args, (String) first, (String) second, (String) third); break;
            case 4: UniUTSMethodRegister.Companion.invokeCallbackAt3Bool(args, (Boolean) first, (String) second, (String) third); break;
            case 5: UniUTSMethodRegister.Companion.invokeCallbackAt0(args, (String) first, (String) second, (String) third); break;
            default: uts.sdk.modules.mindwaySaf.UniUTSMethodRegister.Companion.invokeCallback(args, (String) first, (String) second, (String) third); break;
        }
        // The result of the target is dropped; the return value is always Unit.
        return Unit.INSTANCE;
    }
}
