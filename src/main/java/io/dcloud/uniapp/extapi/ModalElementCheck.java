/*
 * One-argument callback over modal page shared data, a captured element and reactivity. When
 * invoked, it unboxes its Boolean argument and passes all four values to one of four bind methods
 * chosen by the selector.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function1;

public final class ModalElementCheck implements Function1 {
    public final int selector;
    public final UniUniModalPageSharedData sharedData;
    public final UniElement element;
    public final VueReactivity reactivity;

    public ModalElementCheck(UniUniModalPageSharedData sharedData, UniElement element, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
        this.element = element;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke(Object a) {
        // Selectors 0, 1 and 2 call bindS, bindK and bindB; any other value calls bindG. A null
        // argument throws NullPointerException at the unboxing, before any bind runs.
        switch (this.selector) {
            case 0:
                return UniUniModalPageSharedData.bindS(this.sharedData, this.element, this.reactivity, ((Boolean) a).booleanValue());
            case 1:
                return UniUniModalPageSharedData.bindK(this.sharedData, this.element, this.reactivity, ((Boolean) a).booleanValue());
            case 2:
                return UniUniModalPageSharedData.bindB(this.sharedData, this.element, this.reactivity, ((Boolean) a).booleanValue());
            default:
                return UniUniModalPageSharedData.bindG(this.sharedData, this.element, this.reactivity, ((Boolean) a).booleanValue());
        }
    }
}
