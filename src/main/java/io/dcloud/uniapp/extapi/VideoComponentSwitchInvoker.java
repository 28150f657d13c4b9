/*
 * Packs thirty UniVideoComponentSharedData readers behind one Function0 type. Each instance is
 * fixed at construction to one reader, by index, and to one shared data and reactivity pair, and
 * every invoke calls that reader again with no caching. Most entries are is-prefixed checks and
 * three are not, yet all share the same two-argument shape, which is what lets a single switch
 * serve them.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function that calls the UniVideoComponentSharedData getter selected by
 * {@code index} with the bound shared data and reactivity.
 */
public final class VideoComponentSwitchInvoker implements kotlin.jvm.functions.Function0 {
    /**
     * Cases 0 to 28 are explicit; 29 and every value outside 0 to 28, negatives included, reach
     * isBeNative through the default branch.
     */
    public final int index;
    public final io.dcloud.uniapp.extapi.UniVideoComponentSharedData data;
    public final io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity;

    public VideoComponentSwitchInvoker(
        io.dcloud.uniapp.extapi.UniVideoComponentSharedData data,
        io.dcloud.uniappxv.vue.reactivity.VueReactivity reactivity,
        int index
    ) {
        this.index = index;
        this.data = data;
        this.reactivity = reactivity;
    }

    @Override
    public Object invoke() {
        // The selected reader's result is returned as Object without conversion.
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isPElement(this.data, this.reactivity);
            case 1:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isBtEnabled(this.data, this.reactivity);
            case 2:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isPNative(this.data, this.reactivity);
            case 3:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isWNative(this.data, this.reactivity);
            case 4:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isAcNative(this.data, this.reactivity);
            case 5:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isAeNative(this.data, this.reactivity);
            case 6:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isAtNative(this.data, this.reactivity);
            case 7:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isQNative(this.data, this.reactivity);
            case 8:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isBlElement(this.data, this.reactivity);
            case 9:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isBeElement(this.data, this.reactivity);
            case 10:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isBkElement(this.data, this.reactivity);
            case 11:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isAElement(this.data, this.reactivity);
            case 12:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isCElement(this.data, this.reactivity);
            case 13:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.readComputedValue(this.data, this.reactivity);
            case 14:
                // Each invoke with index 14 calls createGComponent again; the invoker keeps no
                // earlier result.
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.createGComponent(this.data, this.reactivity);
            case 15:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isHElement(this.data, this.reactivity);
            case 16:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isOElement(this.data, this.reactivity);
            case 17:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isBaElement(this.data, this.reactivity);
            case 18:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isBdElement(this.data, this.reactivity);
            case 19:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isBtVisible(this.data, this.reactivity);
            case 20:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isZElement(this.data, this.reactivity);
            case 21:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isBlNative(this.data, this.reactivity);
            case 22:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.readComputedState(this.data, this.reactivity);
            case 23:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isWElement(this.data, this.reactivity);
            case 24:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isAcElement(this.data, this.reactivity);
            case 25:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isAeElement(this.data, this.reactivity);
            case 26:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isAtElement(this.data, this.reactivity);
            case 27:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isQElement(this.data, this.reactivity);
            case 28:
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isBnElement(this.data, this.reactivity);
            default:
                // Example: index 29 and index 100 both return isBeNative(data, reactivity).
                return io.dcloud.uniapp.extapi.UniVideoComponentSharedData.isBeNative(this.data, this.reactivity);
        }
    }
}
