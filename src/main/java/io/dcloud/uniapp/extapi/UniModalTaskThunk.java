package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

/**
 * Deferred call passing page, shared data, reactivity and the captured thunk, in that order, to the
 * element content branch for selector 0 or the native one otherwise.
 */
public final class UniModalTaskThunk implements kotlin.jvm.functions.Function0 {
    public final UniPage page;
    public final UniUniModalPageSharedData sharedData;
    public final kotlin.jvm.functions.Function0 thunk;
    public final VueReactivity reactivity;
    // Chooses which callback invoke() runs.
    public final int selector;

    /**
     * The thunk comes last here, but first in UniModalThunk's constructor, so call sites must
     * follow each class's own order.
     */
    public UniModalTaskThunk(UniPage uniPage, UniUniModalPageSharedData uniUniModalPageSharedData, VueReactivity vueReactivity, kotlin.jvm.functions.Function0 thunk, int i) {
        selector = i;
        this.page = uniPage;
        this.sharedData = uniUniModalPageSharedData;
        this.reactivity = vueReactivity;
        this.thunk = thunk;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: {
                VueReactivity reactivity = this.reactivity;
                kotlin.jvm.functions.Function0 thunk = this.thunk;
                return UniUniModalPageSharedData.renderContentIf(this.page, this.sharedData, reactivity, thunk);
            }
            default: {
                VueReactivity reactivity = this.reactivity;
                kotlin.jvm.functions.Function0 thunk = this.thunk;
                return UniUniModalPageSharedData.renderNativeContentIf(this.page, this.sharedData, reactivity, thunk);
            }
        }
    }
}
