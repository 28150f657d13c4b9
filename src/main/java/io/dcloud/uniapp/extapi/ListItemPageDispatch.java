/*
 * Holds list-item shared data and a selector. On invoke it casts the single argument to UniPage
 * and forwards both values to the builder the selector picks.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

/**
 * Passes its page argument to UniListItemComponentSharedData. Selector 0 builds the native views and
 * any other value the element.
 */
public final class ListItemPageDispatch implements Function1 {
    public final int selector;
    public final UniListItemComponentSharedData sharedData;

    public ListItemPageDispatch(UniListItemComponentSharedData sharedData, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
    }
    @Override
    public final Object invoke(Object other) {
        // Any selector other than 0, negative values included, takes the default branch. An
        // argument that is not a page throws ClassCastException at the cast.
        switch (this.selector) {
            case 0:
                return UniListItemComponentSharedData.createNativeListItemViews(this.sharedData, (UniPage) other);
            default:
                return UniListItemComponentSharedData.createListItemElement(this.sharedData, (UniPage) other);
        }
    }
}
