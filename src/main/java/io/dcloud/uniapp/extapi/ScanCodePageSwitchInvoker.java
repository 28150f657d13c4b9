/*
 * Turns six UniScanCodePageSharedData readers into Function0 values, each instance fixed to one
 * reader by its index and bound to one shared data and reactivity pair. The readers come in native
 * and Kotlin groups, which the index order keeps as 0 to 2 and 3 to 5.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniScanCodePageSharedData getter selected by
 * {@code index} with the bound shared data and reactivity.
 */
public final class ScanCodePageSwitchInvoker implements kotlin.jvm.functions.Function0 {
    /**
     * 5 and any value outside 0 to 4 take the default branch to trackItemsForKotlin.
     */
    public final int index;
    public final io.dcloud.uniapp.extapi.UniScanCodePageSharedData data;
    public final io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity;

    public ScanCodePageSwitchInvoker(
        io.dcloud.uniapp.extapi.UniScanCodePageSharedData data,
        io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity,
        int index
    ) {
        this.index = index;
        this.data = data;
        this.reactivity = reactivity;
    }

    @Override
    public Object invoke() {
        // No result is cached, so each invoke calls the selected reader again.
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniScanCodePageSharedData.isBVisibleForNative(this.data, this.reactivity);
            case 1:
                return io.dcloud.uniapp.extapi.UniScanCodePageSharedData.isDEnabledForNative(this.data, this.reactivity);
            case 2:
                return io.dcloud.uniapp.extapi.UniScanCodePageSharedData.trackItemsForNative(this.data, this.reactivity);
            case 3:
                return io.dcloud.uniapp.extapi.UniScanCodePageSharedData.isBVisibleForKotlin(this.data, this.reactivity);
            case 4:
                return io.dcloud.uniapp.extapi.UniScanCodePageSharedData.isDEnabledForKotlin(this.data, this.reactivity);
            default:
                return io.dcloud.uniapp.extapi.UniScanCodePageSharedData.trackItemsForKotlin(this.data, this.reactivity);
        }
    }
}
