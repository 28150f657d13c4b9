/*
 * Packages a call to one of four static block builders on UniChooseLocationPageSharedData as a
 * no-argument Kotlin function, so the build runs only when invoke() is called. All five fields are
 * final and set once by the constructor. Each call forwards the same captured values, including
 * the inner thunk, which is passed along rather than invoked here.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

/**
 * Deferred call passing thunk, page, shared data and reactivity, in that order. Selectors 0 to 2
 * build the nested and footer element blocks and the nested native block; any other value builds
 * the native header.
 */
public final class ChooseLocationPageThunk implements kotlin.jvm.functions.Function0 {
    /**
     * Passed as the first argument to every builder; invoke() itself never calls it.
     */
    public final kotlin.jvm.functions.Function0 thunk;
    public final UniPage page;
    public final UniChooseLocationPageSharedData sharedData;
    public final VueReactivity reactivity;
    // Chooses which callback invoke() runs.
    public final int selector;

    public ChooseLocationPageThunk(kotlin.jvm.functions.Function0 thunk, UniPage uniPage, UniChooseLocationPageSharedData uniChooseLocationPageSharedData, VueReactivity vueReactivity, int i) {
        selector = i;
        this.thunk = thunk;
        this.page = uniPage;
        this.sharedData = uniChooseLocationPageSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        // For a worked case, selector 7 or -1 matches none of cases 0 to 2, so it falls to the
        // native header builder just as 3 does.
        switch (selector) {
            case 0: {
                UniChooseLocationPageSharedData sharedData = this.sharedData;
                VueReactivity reactivity = this.reactivity;
                return UniChooseLocationPageSharedData.buildKotlinNestedBlockImpl(this.thunk, this.page, sharedData, reactivity);
            }
            case 1: {
                UniChooseLocationPageSharedData sharedData = this.sharedData;
                VueReactivity reactivity = this.reactivity;
                return UniChooseLocationPageSharedData.buildKotlinFooterBlockImpl(this.thunk, this.page, sharedData, reactivity);
            }
            case 2: {
                UniChooseLocationPageSharedData sharedData = this.sharedData;
                VueReactivity reactivity = this.reactivity;
                return UniChooseLocationPageSharedData.buildNativeNestedBlockImpl(this.thunk, this.page, sharedData, reactivity);
            }
            default: {
                UniChooseLocationPageSharedData sharedData = this.sharedData;
                VueReactivity reactivity = this.reactivity;
                return UniChooseLocationPageSharedData.buildNativeHeaderImpl(this.thunk, this.page, sharedData, reactivity);
            }
        }
    }
}
