/*
 * Routes a five-argument call either to the purchase function or to the SAF copy-file function,
 * both fetched from their module's IndexKt when invoke runs.
 */
package uts.sdk.modules.mindwayIap;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

/**
 * 按 {@link #selector} 分发的五参回调。
 */
public final class IapFiveArgDispatcher implements Function5 {
    public final int selector;

    public IapFiveArgDispatcher(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third, Object fourth, Object fifth) {
        // The first three arguments are cast before the switch, so a non-String among them fails
        // for both selectors.
        String s0 = (String) first;
        String s1 = (String) second;
        String s2 = (String) third;
        switch (selector) {
            case 0:
                return IndexKt.getPurchase().invoke(s0, s1, s2, (String) fourth, (Function3) fifth);
            default:
                // Any selector other than 0 comes here; the fourth argument must be a Boolean and
                // the fifth a String.
                return uts.sdk.modules.mindwaySaf.IndexKt.getCopyFile().invoke(s0, s1, s2, (Boolean) fourth, (String) fifth);
        }
    }
}
