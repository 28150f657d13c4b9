/*
 * Defers one of two render calls on UniRadioComponentSharedData behind a no-argument Kotlin
 * function. Selector 0 calls renderNativeViewBranch, and any other value calls renderViewBranch.
 * Both receive the same five captured values in one order: first thunk, page, shared data,
 * reactivity and second thunk. Neither thunk is invoked here; both are only passed on.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

public final class RadioThunk implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 firstThunk;
    public final UniPage page;
    public final UniRadioComponentSharedData sharedData;
    public final VueReactivity reactivity;
    // Chooses which callback invoke() runs.
    public final int selector;
    public final kotlin.jvm.functions.Function0 secondThunk;

    /**
     * Both thunks share the Function0 type, so swapping them at a call site still compiles. Doing
     * so changes which one each render method receives in its first and fifth argument.
     */
    public RadioThunk(kotlin.jvm.functions.Function0 firstThunk, UniPage uniPage, UniRadioComponentSharedData uniRadioComponentSharedData, VueReactivity vueReactivity, kotlin.jvm.functions.Function0 secondThunk, int i) {
        selector = i;
        this.firstThunk = firstThunk;
        this.page = uniPage;
        this.sharedData = uniRadioComponentSharedData;
        this.reactivity = vueReactivity;
        this.secondThunk = secondThunk;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: {
                VueReactivity reactivity = this.reactivity;
                kotlin.jvm.functions.Function0 secondThunk = this.secondThunk;
                return UniRadioComponentSharedData.renderNativeViewBranch(this.firstThunk, this.page, this.sharedData, reactivity, secondThunk);
            }
            default: {
                VueReactivity reactivity = this.reactivity;
                kotlin.jvm.functions.Function0 secondThunk = this.secondThunk;
                return UniRadioComponentSharedData.renderViewBranch(this.firstThunk, this.page, this.sharedData, reactivity, secondThunk);
            }
        }
    }
}
