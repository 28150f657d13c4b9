/*
 * Produces one of two tables from UniCSSPropertyID on demand. Mode 0 returns buildPropertyIdMap's
 * result and any other mode returns invertPropertyNameMap's, and each invoke calls the method
 * again.
 */
package io.dcloud.uniappxv.runtime;

import kotlin.jvm.functions.Function0;

public final class CssPropertySupplier implements Function0 {
    public final int mode;

    public CssPropertySupplier(int mode) {
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: {
                return UniCSSPropertyID.buildPropertyIdMap();
            }
            default: {
                return UniCSSPropertyID.invertPropertyNameMap();
            }
        }
    }
}
