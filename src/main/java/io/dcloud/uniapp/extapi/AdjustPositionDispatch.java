/*
 * Wraps one of three deferred calls as a zero-argument Kotlin function: two render calls on
 * UniCheckboxComponentSharedData and a scroll-position restore on UniAndroidAdjustPositionHelper.
 * A constructor stores its arguments in shared untyped fields, and invoke later casts them back
 * and forwards them. Each constructor must therefore be paired with the branches whose casts match
 * the types it stored.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import io.dcloud.uts.UTSArray;
import uts.sdk.modules.DCloudUniForm.UniAndroidAdjustPositionHelper;
import uts.sdk.modules.DCloudUniForm.UniAndroidAdjustPositionPlan;
import kotlin.jvm.functions.Function0;

public final class AdjustPositionDispatch implements Function0 {
    public final int selector;
    // The stored values differ in type depending on the selector; invoke casts them accordingly.
    public final Object helper;
    public final Object items;
    public final Object fallbackPlan;
    public final Object value;
    public final Object plan;

    /**
     * Only selectors 0 and 1 suit this constructor. Any other value falls to the default branch,
     * whose casts expect the second constructor's types, not these.
     */
    public AdjustPositionDispatch(Function0 helper, UniPage items, UniCheckboxComponentSharedData fallbackPlan, VueReactivity value, Function0 plan, int selector) {
        this.selector = selector;
        this.helper = helper;
        this.items = items;
        this.fallbackPlan = fallbackPlan;
        this.value = value;
        this.plan = plan;
    }
    /**
     * Fixes the selector at 2 so that invoke reaches the default branch, whose casts expect
     * exactly the types taken here.
     */
    public AdjustPositionDispatch(UniAndroidAdjustPositionHelper helper, UniAndroidAdjustPositionPlan plan, UTSArray items, UniAndroidAdjustPositionPlan fallbackPlan, Number value) {
        this.selector = 2;
        this.helper = helper;
        this.plan = plan;
        this.items = items;
        this.fallbackPlan = fallbackPlan;
        this.value = value;
    }
    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return UniCheckboxComponentSharedData.renderElementIf((Function0) this.helper, (UniPage) this.items, (UniCheckboxComponentSharedData) this.fallbackPlan, (VueReactivity) this.value, (Function0) this.plan);
            case 1:
                return UniCheckboxComponentSharedData.renderNativeIf((Function0) this.helper, (UniPage) this.items, (UniCheckboxComponentSharedData) this.fallbackPlan, (VueReactivity) this.value, (Function0) this.plan);
            default:
                UniAndroidAdjustPositionHelper.restoreParentScrollPositions((UniAndroidAdjustPositionHelper) this.helper, (UniAndroidAdjustPositionPlan) this.plan, (UTSArray) this.items, (UniAndroidAdjustPositionPlan) this.fallbackPlan, (Number) this.value);
                // The restore call's result is not passed on, so Unit is returned to give invoke a
                // value.
                return kotlin.Unit.INSTANCE;
        }
    }
}
