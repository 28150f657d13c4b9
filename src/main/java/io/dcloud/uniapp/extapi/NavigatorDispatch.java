package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;

/**
 * Selectors 0 to 2 map to f, a and i. Anything else, including 3 or a negative value, runs e.
 */
public final class NavigatorDispatch implements kotlin.jvm.functions.Function1 {
    public final UniNavigatorComponentSharedData sharedData;
    // Chooses which page callback invoke() runs.
    public final int selector;

    public NavigatorDispatch(UniNavigatorComponentSharedData uniNavigatorComponentSharedData, int i) {
        selector = i;
        this.sharedData = uniNavigatorComponentSharedData;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-UniPage argument throws ClassCastException before any branch runs.
        UniPage page = (UniPage) obj;
        switch (selector) {
            case 0:
                return UniNavigatorComponentSharedData.f(this.sharedData, page);
            case 1:
                return UniNavigatorComponentSharedData.a(this.sharedData, page);
            case 2:
                return UniNavigatorComponentSharedData.i(this.sharedData, page);
            default:
                return UniNavigatorComponentSharedData.e(this.sharedData, page);
        }
    }
}
