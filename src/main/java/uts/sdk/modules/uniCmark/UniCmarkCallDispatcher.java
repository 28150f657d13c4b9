/*
 * Forwards a one-argument callback to a success, error or privacy-change handler, chosen by the
 * selector. Every route returns Unit.
 */
package uts.sdk.modules.uniCmark;

import uts.sdk.modules.DCloudUniPrivacy.PrivacyChangeResult;

import kotlin.jvm.functions.Function1;

/**
 * 按 {@link #selector} 分发的单参回调。
 */
public final class UniCmarkCallDispatcher implements Function1 {
    /** 目标函数的选择标识。 */
    public final int selector;
    /** 回调执行时携带的附加参数。 */
    public final Object[] args;

    public UniCmarkCallDispatcher(int selector, Object[] args) {
        this.selector = selector;
        this.args = args;
    }

    @Override
    public final Object invoke(Object value) {
        switch (selector) {
            // Selectors 0 and 1 pass the value before args. The default route passes args first
            // and casts the value to PrivacyChangeResult.
            case 0: UniUTSMethodRegister.Companion.invokeSuccessCallback(value, args); return kotlin.Unit.INSTANCE;
            case 1: UniUTSMethodRegister.Companion.invokeErrorCallback(value, args); return kotlin.Unit.INSTANCE;
            default: uts.sdk.modules.DCloudUniPrivacy.UniUTSMethodRegister.Companion
                    .invokePrivacyChangeCallback(args, (PrivacyChangeResult) value); return kotlin.Unit.INSTANCE;
        }
    }
}
