/*
 * Keeps live-player shared data and a selector. On each invoke it casts the argument to UniPage
 * and hands both values to the chosen builder.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniLivePlayerComponentSharedData. Selector 0 builds the native views
 * and any other value the element.
 */
public final class LivePlayerPageDispatch implements Function1 {
    public final int selector;
    public final UniLivePlayerComponentSharedData sharedData;

    public LivePlayerPageDispatch(UniLivePlayerComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        // Only 0 chooses createLivePlayerViews; every other selector value reaches
        // createLivePlayerElement. An argument that is not a page fails the cast before either
        // call.
        switch (this.selector) {
            case 0:
                return UniLivePlayerComponentSharedData.createLivePlayerViews(this.sharedData, (UniPage) other);
            default:
                return UniLivePlayerComponentSharedData.createLivePlayerElement(this.sharedData, (UniPage) other);
        }
    }
}
