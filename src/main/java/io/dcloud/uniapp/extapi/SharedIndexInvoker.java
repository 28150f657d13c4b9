package io.dcloud.uniapp.extapi;

/**
 * Two-argument function that passes the bound target together with the
 * given key and numeric value to the helper selected by {@code index}.
 */
public final class SharedIndexInvoker implements kotlin.jvm.functions.Function2 {
    public final int index;
    public final Object target;

    public SharedIndexInvoker(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public Object invoke(Object key, Object value) {
        // Index 0 goes to applyIndexed. Any other index goes to setArrayValue.
        switch (index) {
            case 0:
                // value must be a Number or null, or the cast throws ClassCastException before
                // either helper runs. Target and key are passed on untyped.
                return io.dcloud.uniapp.extapi.IndexKt.applyIndexed(this.target, key, ((Number) value));
            default:
                return io.dcloud.uniappxv.vue.shared.IndexKt.setArrayValue(this.target, key, ((Number) value));
        }
    }
}
