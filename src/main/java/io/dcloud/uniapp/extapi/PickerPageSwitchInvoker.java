/*
 * Lets one class stand for twenty-six different UniPickerPageSharedData builders that all take the
 * same page, shared data, reactivity and callback. The index chosen at construction decides which
 * builder a given instance runs. invoke can be called repeatedly and calls the builder afresh each
 * time, with nothing cached in the invoker. All four arguments are final, so an instance always
 * builds against the page and data it was created with.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniPickerPageSharedData builder selected by
 * {@code index} with the bound page, shared data, reactivity and callback.
 */
public final class PickerPageSwitchInvoker implements kotlin.jvm.functions.Function0 {
    /**
     * Cases 0 to 24 map one-to-one to builders. 25 and any value outside 0 to 24, negatives
     * included, reach buildNativeCancelBlock through the default branch, so an out-of-range index
     * does not throw here; it builds the cancel block instead.
     */
    public final int index;
    public final io.dcloud.uniappxv.runtime.UniPage page;
    public final io.dcloud.uniapp.extapi.UniPickerPageSharedData data;
    public final io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity;
    /**
     * Forwarded unchanged to the builder; this class never calls it itself.
     */
    public final kotlin.jvm.functions.Function0 action;

    public PickerPageSwitchInvoker(
        io.dcloud.uniappxv.runtime.UniPage page,
        io.dcloud.uniapp.extapi.UniPickerPageSharedData data,
        io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity,
        kotlin.jvm.functions.Function0 action,
        int index
    ) {
        this.index = index;
        this.page = page;
        this.data = data;
        this.reactivity = reactivity;
        this.action = action;
    }

    /**
     * The selected builder's return value is passed through as Object without conversion.
     */
    @Override
    public Object invoke() {
        // Every branch passes page, data, reactivity and action in that order. Adding a builder
        // therefore means adding a case with the same four-argument call while keeping the
        // existing numbers stable, since the index is the only thing that selects a builder.
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeConfirmRow(this.page, this.data, this.reactivity, this.action);
            case 1:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeFooterBlock(this.page, this.data, this.reactivity, this.action);
            case 2:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeConfirmBlockAlt(this.page, this.data, this.reactivity, this.action);
            case 3:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeCancelView(this.page, this.data, this.reactivity, this.action);
            case 4:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildConfirmRow(this.page, this.data, this.reactivity, this.action);
            case 5:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeViews(this.page, this.data, this.reactivity, this.action);
            case 6:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeLeftList(this.page, this.data, this.reactivity, this.action);
            case 7:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeLeftRow(this.page, this.data, this.reactivity, this.action);
            case 8:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildKotlinBody(this.page, this.data, this.reactivity, this.action);
            case 9:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeConfirmBlock(this.page, this.data, this.reactivity, this.action);
            case 10:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeFooterSection(this.page, this.data, this.reactivity, this.action);
            case 11:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeColumnsFor(this.page, this.data, this.reactivity, this.action);
            case 12:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeLeftBlock(this.page, this.data, this.reactivity, this.action);
            case 13:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeFooterRow(this.page, this.data, this.reactivity, this.action);
            case 14:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildRightBlock(this.page, this.data, this.reactivity, this.action);
            case 15:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildLeftList(this.page, this.data, this.reactivity, this.action);
            case 16:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildLeftBlock(this.page, this.data, this.reactivity, this.action);
            case 17:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildFooterBlock(this.page, this.data, this.reactivity, this.action);
            case 18:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildConfirmBlock(this.page, this.data, this.reactivity, this.action);
            case 19:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeRightBlock(this.page, this.data, this.reactivity, this.action);
            case 20:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildTitleBlock(this.page, this.data, this.reactivity, this.action);
            case 21:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildTitleBlockWithItems(this.page, this.data, this.reactivity, this.action);
            case 22:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildLeftRow(this.page, this.data, this.reactivity, this.action);
            case 23:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildHeaderBlock(this.page, this.data, this.reactivity, this.action);
            case 24:
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildFooterSection(this.page, this.data, this.reactivity, this.action);
            default:
                // Example: an invoker built with index 25 and one built with 99 both land here and
                // return buildNativeCancelBlock's result.
                return io.dcloud.uniapp.extapi.UniPickerPageSharedData.buildNativeCancelBlock(this.page, this.data, this.reactivity, this.action);
        }
    }
}
