package uts.sdk.modules.mindwayIap;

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
     * args is stored as given and passed as the first argument to every target. selector picks the
     * target.
     */
    public UniMethodDispatcher(int selector, Object[] args) {
        this.selector = selector;
        this.args = args;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // Selectors 0 to 5 go to this module's register, and any other value goes to the
        // mindwaySaf register's invokeCallback.
        switch (selector) {
            case 0: return ((UniUTSMethodRegister.Companion) null).invokeCallbackAt2(args, (String) first, (String) second, (String) third);
            case 1: return ((UniUTSMethodRegister.Companion) null).invokeCallbackAt4(args, (String) first, (String) second, (String) third);
            case 2: return ((UniUTSMethodRegister.Companion) null).invokeCallbackAt0Ref(args, (String) first, (String) second, (String) third);
            case 3: return ((UniUTSMethodRegister.Companion) null).invokeCallbackAt0Second(args, (String) first, (String) second, (String) third);
            // Only this case expects a Boolean as first. All other cases cast all three arguments
            // to String.
            case 4: return ((UniUTSMethodRegister.Companion) null).invokeCallbackAt3Bool(args, (Boolean) first, (String) second, (String) third);
            case 5: return ((UniUTSMethodRegister.Companion) null).invokeCallbackAt0(args, (String) first, (String) second, (String) third);
            default: return ((uts.sdk.modules.mindwaySaf.UniUTSMethodRegister.Companion) null).invokeCallback(args, (String) first, (String) second, (String) third);
        }
    }
}
