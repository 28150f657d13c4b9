/*
 * One-argument callback that forwards a Boolean, together with the captured shared data, element
 * and reactivity, to one of two text updates on UniCheckboxComponentSharedData chosen by the
 * selector.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function1;

public final class CheckboxElementCheck implements Function1 {
    public final int selector;
    public final UniCheckboxComponentSharedData sharedData;
    public final UniElement element;
    public final VueReactivity reactivity;

    public CheckboxElementCheck(UniCheckboxComponentSharedData sharedData, UniElement element, VueReactivity reactivity, int selector) {
        this.selector = selector;
        this.sharedData = sharedData;
        this.element = element;
        this.reactivity = reactivity;
    }
    @Override
    public final Object invoke(Object a) {
        switch (this.selector) {
            case 0:
                // The argument is unboxed, so a null or non-Boolean value throws before the update
                // runs. Selector 0 picks updateLabelText and any other value picks
                // updateElementText.
                return UniCheckboxComponentSharedData.updateLabelText(this.sharedData, this.element, this.reactivity, ((Boolean) a).booleanValue());
            default:
                return UniCheckboxComponentSharedData.updateElementText(this.sharedData, this.element, this.reactivity, ((Boolean) a).booleanValue());
        }
    }
}
