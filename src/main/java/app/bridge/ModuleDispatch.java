package app.bridge;

import android.content.Intent;

import io.dcloud.uts.UTSArray;

import uts.sdk.modules.mindwayWebauth.IndexKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * 按 selector 把三参数调用分发给各 UTS 模块的 top-level 函数。
 */
public final class ModuleDispatch implements Function3 {
    public final int selector;

    public ModuleDispatch(final int selector) {
        this.selector = selector;
    }

    @Override
    public Object invoke(final Object a, final Object b, final Object c) {
        // Each cast below throws ClassCastException when the argument types don't match the
        // selector; null arguments pass the casts.
        switch (selector) {
            // Cases 0 to 3 are the modules' function-valued properties; each case runs the
            // function the property holds.
            case 0: return IndexKt.getStartWebAuth().invoke((String) a, (String) b, (Function2) c);
            case 1: return uts.sdk.modules.mindwayIap.IndexKt.getQueryProducts().invoke((UTSArray) a, (String) b, (Function3) c);
            case 2: return uts.sdk.modules.mindwaySaf.IndexKt.getReadText().invoke((String) a, (String) b, (Number) c);
            case 3: return uts.sdk.modules.mindwaySaf.IndexKt.getSafSearch().invoke((String) a, (String) b, (Number) c);
            // Any selector other than 0 to 3, negatives included, reaches the picker's result.
            default:
                uts.sdk.modules.mindwaySaf.IndexKt.handleActivityResult((Number) a, (Number) b, (Intent) c);
                return kotlin.Unit.INSTANCE;
        }
    }
}
