package io.dcloud.uniapp.extapi;

import functions.Callback2;
import functions.Producer;
import kotlin.b_2;

/**
 * Casts its argument to b_2 and forwards it to IndexKt.handleCallback after label, flag and
 * supplier. The constructor takes flag last.
 */
public final class IndexFunction implements Callback2 {
    public final String label;
    public final boolean flag;
    public final Producer supplier;

    public IndexFunction(String string, Producer producer, boolean bl) {
        this.label = string;
        this.flag = bl;
        this.supplier = producer;
    }

    @Override
    public final Object invoke(Object object) {
        b_2 value = (b_2)object;
        return IndexKt.handleCallback(this.label, this.flag, this.supplier, value);
    }
}
