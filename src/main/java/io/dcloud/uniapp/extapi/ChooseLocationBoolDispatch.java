/*
 * Adapts four static setters on UniChooseLocationPageSharedData to a one-argument Kotlin function
 * that takes a Boolean. The shared data, element and reactivity captured at construction are
 * passed unchanged, followed by the unboxed flag. The chosen setter's return value is handed back
 * as the result.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;

/**
 * Boolean callback bound to shared data, an element and reactivity. Selectors 0 to 2 set the title,
 * subtitle and header texts; any other value sets the hint text.
 */
public final class ChooseLocationBoolDispatch implements kotlin.jvm.functions.Function1 {
    public final UniChooseLocationPageSharedData sharedData;
    public final UniElement element;
    public final VueReactivity reactivity;
    // Chooses which callback invoke() runs.
    public final int selector;

    /**
     * Only assigns fields and checks nothing for null, so a null reaches the setter only when
     * invoke() passes it on.
     */
    public ChooseLocationBoolDispatch(UniChooseLocationPageSharedData uniChooseLocationPageSharedData, UniElement uniElement, VueReactivity vueReactivity, int i) {
        selector = i;
        this.sharedData = uniChooseLocationPageSharedData;
        this.element = uniElement;
        this.reactivity = vueReactivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = selector;
        // Unboxing runs before the switch, whatever the selector. A null argument throws
        // NullPointerException, and a non-Boolean throws ClassCastException.
        boolean booleanValue = (Boolean) obj;
        switch (i) {
            case 0:
                return UniChooseLocationPageSharedData.setTitleTextImpl(this.sharedData, this.element, this.reactivity, booleanValue);
            case 1:
                return UniChooseLocationPageSharedData.setSubtitleTextImpl(this.sharedData, this.element, this.reactivity, booleanValue);
            case 2:
                return UniChooseLocationPageSharedData.updateKotlinHeaderImpl(this.sharedData, this.element, this.reactivity, booleanValue);
            default:
                return UniChooseLocationPageSharedData.setHintTextImpl(this.sharedData, this.element, this.reactivity, booleanValue);
        }
    }
}
