/*
 * Exposes twenty-six UniPickerPageSharedData readers as zero-argument functions, one reader per
 * instance, each called with the same shared data and reactivity pair. Calling invoke again runs
 * the reader again, and no result is cached between calls.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniPickerPageSharedData getter selected by
 * {@code index} with the bound shared data and reactivity.
 */
public final class PickerPageValueInvoker implements kotlin.jvm.functions.Function0 {
    /**
     * Cases 0 to 24 are listed explicitly; 25 and every other value, negatives included, fall to
     * getLeftItems.
     */
    public final int index;
    public final io.dcloud.uniapp.extapi.UniPickerPageSharedData data;
    /**
     * Passed to each reader unchanged alongside data; the class never uses it itself.
     */
    public final io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity;

    public PickerPageValueInvoker(
        io.dcloud.uniapp.extapi.UniPickerPageSharedData data,
        io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity,
        int index
    ) {
        this.index = index;
        this.data = data;
        this.reactivity = reactivity;
    }

    @Override
    public Object invoke() {
        // Results are returned as Object without conversion, so the caller gets the selected
        // reader's own return value whether it is a flag or a list of items.
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isNativeFooterItemShown(this.data, this.reactivity);
            case 1:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isNativeConfirmShown(this.data, this.reactivity);
            case 2:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.readNativeCancelItems(this.data, this.reactivity);
            case 3:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getNativeLeftColumnItems(this.data, this.reactivity);
            case 4:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getNativeColumnItems(this.data, this.reactivity);
            case 5:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getComputedValue(this.data, this.reactivity);
            case 6:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.readFooterItemLabel(this.data, this.reactivity);
            case 7:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isNativeRightShown(this.data, this.reactivity);
            case 8:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isNativeTitleShown(this.data, this.reactivity);
            case 9:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getNativeFooterLabel(this.data, this.reactivity);
            case 10:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isNativeFooterShown(this.data, this.reactivity);
            case 11:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getCancelItems(this.data, this.reactivity);
            case 12:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getNativeRightItems(this.data, this.reactivity);
            case 13:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getTitleItems(this.data, this.reactivity);
            case 14:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.readNativeConfirmItems(this.data, this.reactivity);
            case 15:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.readColumnItems(this.data, this.reactivity);
            case 16:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getNativeTitleItems(this.data, this.reactivity);
            case 17:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getNativeFooterItems(this.data, this.reactivity);
            case 18:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isFooterShown(this.data, this.reactivity);
            case 19:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isRightShown(this.data, this.reactivity);
            case 20:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isHeaderShown(this.data, this.reactivity);
            case 21:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isNativeHeaderShown(this.data, this.reactivity);
            case 22:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isNativeRightItemShown(this.data, this.reactivity);
            case 23:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.isColumnShown(this.data, this.reactivity);
            case 24:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getNativeColumnItemsRaw(this.data, this.reactivity);
            default:
                // Example: an invoker built with index 25 returns getLeftItems(data, reactivity)
                // on each call, and so does one built with -1.
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.getLeftItems(this.data, this.reactivity);
        }
    }
}
