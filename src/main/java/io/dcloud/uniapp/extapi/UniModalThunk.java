/*
 * Wraps one of three static render calls on UniUniModalPageSharedData in a no-argument Kotlin
 * function. Selector 0 renders the title, 1 the content, and any other value the input. Each call
 * receives the captured thunk first, then the shared data and reactivity, and the thunk is
 * forwarded without being invoked here.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

public final class UniModalThunk implements kotlin.jvm.functions.Function0 {
    public final UniUniModalPageSharedData sharedData;
    public final kotlin.jvm.functions.Function0 thunk;
    public final VueReactivity reactivity;
    // Chooses which callback invoke() runs.
    public final int selector;

    /**
     * The constructor takes the thunk first, matching its position in the render calls, although
     * the field is declared after sharedData.
     */
    public UniModalThunk(kotlin.jvm.functions.Function0 thunk, UniUniModalPageSharedData uniUniModalPageSharedData, VueReactivity vueReactivity, int i) {
        selector = i;
        this.thunk = thunk;
        this.sharedData = uniUniModalPageSharedData;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: {
                UniUniModalPageSharedData sharedData = this.sharedData;
                VueReactivity reactivity = this.reactivity;
                return UniUniModalPageSharedData.renderTitle(this.thunk, sharedData, reactivity);
            }
            case 1: {
                UniUniModalPageSharedData sharedData = this.sharedData;
                VueReactivity reactivity = this.reactivity;
                return UniUniModalPageSharedData.renderContent(this.thunk, sharedData, reactivity);
            }
            // Selector 2 renders the input, and so does every other value except 0 and 1, such as
            // 3 or -1.
            default: {
                UniUniModalPageSharedData sharedData = this.sharedData;
                VueReactivity reactivity = this.reactivity;
                return UniUniModalPageSharedData.renderInput(this.thunk, sharedData, reactivity);
            }
        }
    }
}
