/*
 * Adapts IndexKt.handleCallback to a one-argument Kotlin function. invoke casts its argument to
 * kotlin.Function, so any other type throws ClassCastException, and passes it last, after the
 * captured label, flag and supplier.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Function;

public final class IndexFunction implements Function1 {
    public final String label;
    public final boolean flag;
    public final Function0 supplier;

    public IndexFunction(String string, Function0 producer, boolean bl) {
        this.label = string;
        this.flag = bl;
        this.supplier = producer;
    }

    @Override
    public final Object invoke(Object object) {
        Function value = (Function)object;
        return IndexKt.handleCallback(this.label, this.flag, this.supplier, value);
    }
}
