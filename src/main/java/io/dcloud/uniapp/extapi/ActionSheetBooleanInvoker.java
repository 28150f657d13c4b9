/*
 * Adapts a one-argument Kotlin function call into a call on one of two static
 * UniActionSheetPageSharedData binders, chosen once by the index set at construction. The data,
 * element and reactivity are fixed per instance, so only the Boolean changes from call to call.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function that passes the bound shared data, element and reactivity plus
 * the given boolean to the UniActionSheetPageSharedData binder selected by
 * {@code index}.
 */
public final class ActionSheetBooleanInvoker implements kotlin.jvm.functions.Function1 {
    /**
     * Index 0 selects bindTitleText; any other value, negatives included, falls to bindCancelText.
     */
    public final int index;
    public final io.dcloud.uniapp.extapi.UniActionSheetPageSharedData data;
    public final io.dcloud.uniappxv.runtime.UniElement element;
    public final io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity;

    public ActionSheetBooleanInvoker(
        io.dcloud.uniapp.extapi.UniActionSheetPageSharedData data,
        io.dcloud.uniappxv.runtime.UniElement element,
        io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity,
        int index
    ) {
        this.index = index;
        this.data = data;
        this.element = element;
        this.reactivity = reactivity;
    }

    @Override
    public Object invoke(Object arg) {
        switch (index) {
            case 0:
                // The argument must be a non-null Boolean: null fails the unboxing with
                // NullPointerException and any other type fails the cast with ClassCastException.
                return io.dcloud.uniapp.extapi.UniActionSheetPageSharedData.bindTitleText(this.data, this.element, this.reactivity, ((Boolean) arg).booleanValue());
            default:
                return io.dcloud.uniapp.extapi.UniActionSheetPageSharedData.bindCancelText(this.data, this.element, this.reactivity, ((Boolean) arg).booleanValue());
        }
    }
}
