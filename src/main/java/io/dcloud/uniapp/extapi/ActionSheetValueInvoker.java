/*
 * Wraps six zero-argument UniActionSheetPageSharedData getters behind a single Function0 type, so
 * a caller holds one invoker per getter and reads it by calling invoke. Each call forwards the
 * same bound data and reactivity pair, and the invoker keeps no result between calls.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniActionSheetPageSharedData getter selected by
 * {@code index} with the bound shared data and reactivity.
 */
public final class ActionSheetValueInvoker implements kotlin.jvm.functions.Function0 {
    /**
     * Cases 0 to 4 are listed explicitly; 5 and every other value, negatives included, reach
     * isOpenNative through the default branch.
     */
    public final int index;
    public final io.dcloud.uniapp.extapi.UniActionSheetPageSharedData data;
    public final io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity;

    public ActionSheetValueInvoker(
        io.dcloud.uniapp.extapi.UniActionSheetPageSharedData data,
        io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity,
        int index
    ) {
        this.index = index;
        this.data = data;
        this.reactivity = reactivity;
    }

    @Override
    public Object invoke() {
        // The selected getter's result is returned as Object without conversion.
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniActionSheetPageSharedData.isCancelVisible(this.data, this.reactivity);
            case 1:
                return io.dcloud.uniapp.extapi.UniActionSheetPageSharedData.getItemsValue(this.data, this.reactivity);
            case 2:
                return io.dcloud.uniapp.extapi.UniActionSheetPageSharedData.isOpenBinding(this.data, this.reactivity);
            case 3:
                return io.dcloud.uniapp.extapi.UniActionSheetPageSharedData.isCancelVisibleNative(this.data, this.reactivity);
            case 4:
                return io.dcloud.uniapp.extapi.UniActionSheetPageSharedData.getItemsBinding(this.data, this.reactivity);
            default:
                return io.dcloud.uniapp.extapi.UniActionSheetPageSharedData.isOpenNative(this.data, this.reactivity);
        }
    }
}
