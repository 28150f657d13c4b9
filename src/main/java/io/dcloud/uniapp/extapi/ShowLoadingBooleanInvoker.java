/*
 * Chooses between two UniShowLoadingPageSharedData visibility checks once, by index, and runs the
 * chosen check each time invoke is called with the bound data and reactivity.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function that returns the boolean of the UniShowLoadingPageSharedData
 * check selected by {@code index}.
 */
public final class ShowLoadingBooleanInvoker implements kotlin.jvm.functions.Function0 {
    /**
     * 0 selects isVisible; any other value selects isNativeVisible.
     */
    public final int index;
    public final io.dcloud.uniapp.extapi.UniShowLoadingPageSharedData data;
    public final io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity;

    public ShowLoadingBooleanInvoker(
        io.dcloud.uniapp.extapi.UniShowLoadingPageSharedData data,
        io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity,
        int index
    ) {
        this.index = index;
        this.data = data;
        this.reactivity = reactivity;
    }

    @Override
    public Object invoke() {
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniShowLoadingPageSharedData.isVisible(this.data, this.reactivity);
            default:
                return io.dcloud.uniapp.extapi.UniShowLoadingPageSharedData.isNativeVisible(this.data, this.reactivity);
        }
    }
}
