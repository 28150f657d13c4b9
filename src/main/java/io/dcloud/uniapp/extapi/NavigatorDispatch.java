package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;

/**
 * Selectors 0 to 2 build the native text view, the native view and the text element. Anything
 * else, including 3 or a negative value, builds the view element.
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
                return UniNavigatorComponentSharedData.createNativeTextViews(this.sharedData, page);
            case 1:
                return UniNavigatorComponentSharedData.createNativeViews(this.sharedData, page);
            case 2:
                return UniNavigatorComponentSharedData.createTextElement(this.sharedData, page);
            default:
                return UniNavigatorComponentSharedData.createViewElement(this.sharedData, page);
        }
    }
}
