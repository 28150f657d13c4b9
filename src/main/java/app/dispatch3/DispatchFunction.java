/*
 * Captures up to three objects and, when invoked with one argument, casts them and the argument to
 * the types one of thirty static calls expects, then returns that call's result. The int kind set
 * at construction picks the call: 0 through 28 each have a case, and every other value falls to
 * the slider call. The slots are untyped, so a kind paired with the wrong values fails only when
 * invoke runs, as a ClassCastException.
 */
package app.dispatch3;

import android.view.Window;

import io.dcloud.uniapp.extapi.IndexKt;
import io.dcloud.uniapp.extapi.UniActionSheetPageSharedData;
import io.dcloud.uniapp.extapi.UniActionSheetPageSharedData_VFor0;
import io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData;
import io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData_VFor0;
import io.dcloud.uniapp.extapi.UniDanmakuComponentSharedData;
import io.dcloud.uniapp.extapi.UniDanmakuComponentSharedData_VFor0;
import io.dcloud.uniapp.extapi.UniInputComponentSharedData;
import io.dcloud.uniapp.extapi.UniListViewComponentSharedData;
import io.dcloud.uniapp.extapi.UniLivePlayerComponentSharedData;
import io.dcloud.uniapp.extapi.UniPickerPageSharedData;
import io.dcloud.uniapp.extapi.UniPickerPageSharedData_VFor0;
import io.dcloud.uniapp.extapi.UniPickerPageSharedData_VFor2;
import io.dcloud.uniapp.extapi.UniPickerPageSharedData_VFor3;
import io.dcloud.uniapp.extapi.UniPickerPageSharedData_VFor4;
import io.dcloud.uniapp.extapi.UniPickerPageSharedData_VFor5;
import io.dcloud.uniapp.extapi.UniPickerPageSharedData_VFor6;
import io.dcloud.uniapp.extapi.UniPickerPageSharedData_VFor7;
import io.dcloud.uniapp.extapi.UniPickerViewColumnComponentSharedData;
import io.dcloud.uniapp.extapi.UniPreviewImagePageSharedData;
import io.dcloud.uniapp.extapi.UniProgressComponentSharedData;
import io.dcloud.uniapp.extapi.UniRichTextComponentSharedData;
import io.dcloud.uniapp.extapi.UniShowLoadingPageSharedData;
import io.dcloud.uniapp.extapi.UniSliderComponentSharedData;
import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.kd_2;
import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.runtime.UniNativeBaseView;
import io.dcloud.uniappxv.shareddata.UniSharedData;
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import io.dcloud.uniappxv.vue.vapor.BlockFnClass;
import io.dcloud.uniappxv.vue.vapor.RawSlots;
import io.dcloud.uniappxv.vue.vapor.VaporSlotClass;
import io.dcloud.uniappxv.vue.vapor.VueElement;
import io.dcloud.uniappxv.vue.vapor.VueElementDynamicFragment;
import io.dcloud.uniappxv.vue.vapor.VueNativeView;
import io.dcloud.uniappxv.vue.vapor.VueNativeViewDynamicFragment;
import io.dcloud.uniappxv.vue.vapor.VueTemplate;
import io.dcloud.uniappxv.vue.vapor.VueTemplateVaporComponentInstance;
import io.dcloud.uts.UTSArray;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Merged one-argument lambda: {@code kind} selects which static call runs
 * with the three captured values and the argument.
 */
public final class DispatchFunction implements Function1 {
  /** Selects the call made by {@link #invoke(Object)}. */
  public final int kind;
  /**
   * What each slot holds depends on kind. For example, first is a Function1 under kinds 0 and 7, a
   * VueElement under 1, 2 and 4, and a String under 9.
   */
  public final Object first;
  public final Object second;
  public final Object third;

  /**
   * Fixes kind 7 and stores the trailing Function1 in first. Case 7 then passes it last, after the
   * template and instance.
   */
  public DispatchFunction(
      VueTemplate second,
      VueTemplateVaporComponentInstance third,
      Function1 first
  ) {
    this.kind = 7;
    this.second = second;
    this.third = third;
    this.first = first;
  }

  /**
   * Used for every kind but the one above; the values are stored as given and are cast only when
   * invoke runs.
   */
  public DispatchFunction(
      int kind,
      Object first,
      Object second,
      Object third
  ) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public Object invoke(Object arg) {
    // Kinds 1 through 6 unbox the argument with booleanValue, so a null argument throws a
    // NullPointerException there. Kinds 10 and up pass the Boolean object as it is.
    switch (kind) {
      // The argument must be an i0.c2_2; the Function1, the Window and the ca_2 go ahead of it.
      case 0:
        return kd_2.a(
            ((Function1) this.first),
            ((Window) this.second),
            ((ca_2) this.third),
            ((i0.c2_2) arg)
        );
      // Kinds 1 and 2 use the same name, VueElement.a, but reach different overloads through the
      // cast types of second and third. Kind 1 passes a shared-data component with an element, and
      // kind 2 passes raw slots with a dynamic fragment.
      case 1:
        return VueElement.a(
            ((VueElement) this.first),
            ((UniSharedDataComponent) this.second),
            ((UniElement) this.third),
            ((Boolean) arg).booleanValue()
        );
      case 2:
        return VueElement.a(
            ((VueElement) this.first),
            ((RawSlots) this.second),
            ((VueElementDynamicFragment) this.third),
            ((Boolean) arg).booleanValue()
        );
      // Kinds 3 and 6 share a layout for VueElement and VueNativeView: the fragment is first, a
      // BlockFnClass is second, and third holds a Function0 that is handed on.
      case 3:
        return VueElement.a(
            ((VueElementDynamicFragment) this.first),
            ((BlockFnClass) this.second),
            ((kotlin.jvm.functions.Function0) this.third),
            ((Boolean) arg).booleanValue()
        );
      // Unlike kind 1, the element is in first and the fragment in second, and the call goes to
      // VueElementDynamicFragment.
      case 4:
        return VueElementDynamicFragment.a(
            ((VueElement) this.first),
            ((VueElementDynamicFragment) this.second),
            ((UniElement) this.third),
            ((Boolean) arg).booleanValue()
        );
      // Same slot layout as kind 2, but with a native view and its dynamic fragment.
      case 5:
        return VueNativeView.a(
            ((VueNativeView) this.first),
            ((RawSlots) this.second),
            ((VueNativeViewDynamicFragment) this.third),
            ((Boolean) arg).booleanValue()
        );
      case 6:
        return VueNativeView.a(
            ((VueNativeViewDynamicFragment) this.first),
            ((BlockFnClass) this.second),
            ((kotlin.jvm.functions.Function0) this.third),
            ((Boolean) arg).booleanValue()
        );
      // Reads second, third, then first, which matches the kind 7 constructor, and casts the
      // argument to UniSharedData.
      case 7:
        return VueTemplate.a(((VueTemplate) this.second), ((VueTemplateVaporComponentInstance) this.third), ((Function1) this.first), ((UniSharedData) arg));
      // Also takes UniSharedData, but the template is in first and the raw slots in second, as the
      // general constructor stores them.
      case 8:
        return VueTemplate.a(
            ((VueTemplate) this.first),
            ((RawSlots) this.second),
            ((VaporSlotClass) this.third),
            ((UniSharedData) arg)
        );
      // The only kind that passes the argument without a cast, so any object is accepted; first
      // must be a String and third a Function2.
      case 9:
        return IndexKt.c(
            ((String) this.first),
            ((UTSArray) this.second),
            ((Function2) this.third),
            arg
        );
      // From here on, each kind pairs a shared-data object in first with an element or native base
      // view in second and a VueReactivity in third.
      case 10:
        return UniActionSheetPageSharedData.E(
            ((UniActionSheetPageSharedData_VFor0) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 11:
        return UniChooseLocationPageSharedData.f0(
            ((UniChooseLocationPageSharedData) this.first),
            ((UniNativeBaseView) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 12:
        return UniChooseLocationPageSharedData.v(
            ((UniChooseLocationPageSharedData_VFor0) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 13:
        return UniDanmakuComponentSharedData.k(
            ((UniDanmakuComponentSharedData_VFor0) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 14:
        return UniInputComponentSharedData.c(
            ((UniInputComponentSharedData) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 15:
        return UniListViewComponentSharedData.c(
            ((UniListViewComponentSharedData) this.first),
            ((UniNativeBaseView) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 16:
        return UniLivePlayerComponentSharedData.f(
            ((UniLivePlayerComponentSharedData) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      // Kinds 17 through 23 all call UniPickerPageSharedData, each with a different VFor class in
      // first, so that class must match the kind.
      case 17:
        return UniPickerPageSharedData.q(
            ((UniPickerPageSharedData_VFor4) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 18:
        return UniPickerPageSharedData.b0(
            ((UniPickerPageSharedData_VFor2) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 19:
        return UniPickerPageSharedData.U(
            ((UniPickerPageSharedData_VFor3) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 20:
        return UniPickerPageSharedData.P0(
            ((UniPickerPageSharedData_VFor6) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 21:
        return UniPickerPageSharedData.y(
            ((UniPickerPageSharedData_VFor5) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 22:
        return UniPickerPageSharedData.h1(
            ((UniPickerPageSharedData_VFor7) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 23:
        return UniPickerPageSharedData.I(
            ((UniPickerPageSharedData_VFor0) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 24:
        return UniPickerViewColumnComponentSharedData.b(
            ((UniPickerViewColumnComponentSharedData) this.first),
            ((UniNativeBaseView) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 25:
        return UniPreviewImagePageSharedData.J(
            ((UniPreviewImagePageSharedData) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 26:
        return UniProgressComponentSharedData.i(
            ((UniProgressComponentSharedData) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 27:
        return UniRichTextComponentSharedData.k(
            ((UniRichTextComponentSharedData) this.first),
            ((UniNativeBaseView) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      case 28:
        return UniShowLoadingPageSharedData.m(
            ((UniShowLoadingPageSharedData) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
      // Any kind outside 0 to 28, negatives included, ends here and needs slider shared data, an
      // element and a reactivity object.
      default:
        return UniSliderComponentSharedData.e(
            ((UniSliderComponentSharedData) this.first),
            ((UniElement) this.second),
            ((VueReactivity) this.third),
            ((Boolean) arg)
        );
    }
  }
}
