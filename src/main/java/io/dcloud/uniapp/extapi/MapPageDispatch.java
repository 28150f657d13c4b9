package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniMapComponentSharedData. Selector 0 builds the native views and
 * any other value the element.
 */
public final class MapPageDispatch implements Function1 {
    public final int selector;
    public final UniMapComponentSharedData sharedData;

    public MapPageDispatch(UniMapComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        switch (this.selector) {
            case 0:
                return UniMapComponentSharedData.createMapViews(this.sharedData, (UniPage) other);
            default:
                return UniMapComponentSharedData.createMapElement(this.sharedData, (UniPage) other);
        }
    }
}
