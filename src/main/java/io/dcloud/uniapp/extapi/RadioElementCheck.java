/*
 * One-argument callback that unboxes a Boolean and passes it, with the captured radio shared data,
 * element and reactivity, to one of two text updates.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function1;

public final class RadioElementCheck implements Function1 {
    public final int selector;
    public final UniRadioComponentSharedData sharedData;
    public final UniElement element;
    public final VueReactivity reactivity;

    public RadioElementCheck(UniRadioComponentSharedData sharedData, UniElement element, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
        this.element = element;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke(Object a) {
        // A null or non-Boolean argument throws at the unboxing before either update runs.
        // Selector 0 calls updateLabelText and any other value calls updateContentText.
        switch (this.selector) {
            case 0:
                return UniRadioComponentSharedData.updateLabelText(this.sharedData, this.element, this.reactivity, ((Boolean) a).booleanValue());
            default:
                return UniRadioComponentSharedData.updateContentText(this.sharedData, this.element, this.reactivity, ((Boolean) a).booleanValue());
        }
    }
}
