// Stand-in for Play Billing's obfuscated empty immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;

public final class x_2<E> extends t_2<E> {
    public static final x_2<Object> f = new x_2<>();

    private x_2() {
        super(Collections.emptyList());
    }
}
