/*
 * Holds seven untyped arguments and, when invoked, casts them to the parameter types of the call
 * chosen by index. The two UniChooseLocationPageSharedData builders read the slots as a page,
 * shared data, reactivity and four suppliers. The remaining branch reads the same slots as an
 * adjust-position helper, a view, two numbers, two plans and an array. Because the fields are
 * Object, a wrong pairing of arguments and index is caught only as a ClassCastException when
 * invoke runs, not at construction.
 */
package io.dcloud.uniapp.extapi;

/**
 * Function with seven bound arguments; {@code index} selects either a
 * UniChooseLocationPageSharedData builder or the adjust-position helper.
 */
public final class ChooseLocationAdjustInvoker implements kotlin.jvm.functions.Function0 {
    /**
     * 0 and 1 pick the builders; any other value takes the default branch.
     */
    public final int index;
    /**
     * The meaning of this slot depends on index: in the builder branches it is the UniPage, and in
     * the default branch it is the helper passed to the static method.
     */
    public final Object target;
    public final Object element;
    public final Object number;
    public final Object plan;
    public final Object array;
    public final Object secondPlan;
    public final Object offset;

    public ChooseLocationAdjustInvoker(
        Object target,
        Object element,
        Object number,
        Object plan,
        Object array,
        Object secondPlan,
        Object offset,
        int index
    ) {
        this.index = index;
        this.target = target;
        this.element = element;
        this.number = number;
        this.plan = plan;
        this.array = array;
        this.secondPlan = secondPlan;
        this.offset = offset;
    }

    @Override
    public Object invoke() {
        switch (index) {
            case 0:
                return io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData.buildNativeListBlockImpl(
                    (io.dcloud.uniappxv.runtime.UniPage) this.target,
                    (io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData) this.element,
                    (io.dcloud.uniappxv.vue.reactivity.VueReactivity) this.number,
                    (kotlin.jvm.functions.Function0) this.plan,
                    (kotlin.jvm.functions.Function0) this.array,
                    (kotlin.jvm.functions.Function0) this.secondPlan,
                    (kotlin.jvm.functions.Function0) this.offset
                );
            case 1:
                return io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData.buildKotlinSectionImpl(
                    (io.dcloud.uniappxv.runtime.UniPage) this.target,
                    (io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData) this.element,
                    (io.dcloud.uniappxv.vue.reactivity.VueReactivity) this.number,
                    (kotlin.jvm.functions.Function0) this.plan,
                    (kotlin.jvm.functions.Function0) this.array,
                    (kotlin.jvm.functions.Function0) this.secondPlan,
                    (kotlin.jvm.functions.Function0) this.offset
                );
            default:
                // The helper call has no result, so the branch returns kotlin.Unit.INSTANCE to
                // give Function0's Object return a value.
                uts.sdk.modules.DCloudUniForm.UniAndroidAdjustPositionHelper.restoreParentScrollAndTranslation(
                    (uts.sdk.modules.DCloudUniForm.UniAndroidAdjustPositionHelper) this.target,
                    (android.view.View) this.element,
                    (java.lang.Number) this.number,
                    (uts.sdk.modules.DCloudUniForm.UniAndroidAdjustPositionPlan) this.plan,
                    (io.dcloud.uts.UTSArray) this.array,
                    (uts.sdk.modules.DCloudUniForm.UniAndroidAdjustPositionPlan) this.secondPlan,
                    (java.lang.Number) this.offset
                );
                return kotlin.Unit.INSTANCE;
        }
    }
}
