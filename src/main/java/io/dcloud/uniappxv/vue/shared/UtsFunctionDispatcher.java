/*
 * Packs thirty unrelated one-argument functions into a single Function1 class, selected by the id
 * fixed at construction. invoke switches on that id, casts the argument to the type its target
 * expects and returns the target's result. Cases 0 to 2 take strings, 3 a Number, 4 to 7 a File,
 * and the rest take option objects, strings, numbers or raw values that go to platform modules.
 */
package io.dcloud.uniappxv.vue.shared;

import io.dcloud.uts.StringKt;

import java.io.File;

import kotlin.sequences.Sequence;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;
import uts.sdk.modules.DCloudUniForm.NativeInputView;
import uts.sdk.modules.DCloudUniForm.NativeTextareaView;
import uts.sdk.modules.DCloudUniForm.UniAndroidAdjustPositionHelper;
import uts.sdk.modules.DCloudUniGetAppBaseInfo.GetAppBaseInfoOptions;
import uts.sdk.modules.DCloudUniGetDeviceInfo.GetDeviceInfoOptions;
import uts.sdk.modules.DCloudUniGetNetworkType.GetNetworkTypeOptions;
import uts.sdk.modules.DCloudUniGetSystemInfo.GetSystemInfoOptions;
import uts.sdk.modules.DCloudUniKeyboard.HideKeyboardOptions;
import uts.sdk.modules.DCloudUniOpenAppAuthorizeSetting.OpenAppAuthorizeSettingOptions;
import uts.sdk.modules.DCloudUniOpenDocument.OpenDocumentOptions;
import uts.sdk.modules.DCloudUniPayment.RequestPaymentOptions;

public final class UtsFunctionDispatcher implements kotlin.jvm.functions.Function1 {
  public final int id;
  
  public UtsFunctionDispatcher(int i) {
    // Final, so one instance always dispatches to the same case.
    this.id = i;
  }
  
  @Override
  public Object invoke(Object obj) {
    switch (id) {
      // A wrong argument type fails here with ClassCastException rather than in the callee; a null
      // argument passes every cast and reaches the callee as null.
      case 0: return IndexKt.capitalizeFirst((String)obj);
      case 1: return IndexKt.capitalizeOrEmpty((String)obj);
      case 2: return IndexKt.toCamelCase((String)obj);
      case 3: return StringKt.l((Number)obj);
      case 4: return AndroidFileSystemManager.N0((File)obj);
      case 5: return AndroidFileSystemManager.Q((File)obj);
      case 6: return AndroidFileSystemManager.f0((File)obj);
      case 7: return AndroidFileSystemManager.a1((File)obj);
      case 8: return uts.sdk.modules.utsOpenSchema.IndexKt.d((String)obj);
      case 9: return uts.sdk.modules.utsOpenSchema.IndexKt.e((String)obj);
      case 10: return uts.sdk.modules.DCloudUniGetAppAuthorizeSetting.IndexKt.b((String)obj);
      case 11: return uts.sdk.modules.DCloudUniGetAppBaseInfo.IndexKt.b((GetAppBaseInfoOptions)obj);
      case 12: return uts.sdk.modules.DCloudUniGetAppBaseInfo.IndexKt.a((String)obj);
      case 13: return uts.sdk.modules.DCloudUniGetElementById.IndexKt.a((String)obj);
      case 14: return uts.sdk.modules.DCloudUniGetNetworkType.IndexKt.a((GetNetworkTypeOptions)obj);
      case 15: return uts.sdk.modules.DCloudUniGetNetworkType.IndexKt.d((kotlin.jvm.functions.Function1)obj);
      // Unlike the other module calls, this one passes its argument uncast, so any type reaches
      // the callee.
      case 16: return uts.sdk.modules.DCloudUniGetNetworkType.IndexKt.b(obj);
      case 17: return uts.sdk.modules.DCloudUniGetSystemInfo.IndexKt.c((GetSystemInfoOptions)obj);
      case 18: return uts.sdk.modules.DCloudUniGetSystemInfo.IndexKt.f((String)obj);
      case 19: {
        // Returns the Sequence's iterator without advancing it.
        Sequence fallbacklambda = (Sequence)obj;
        return fallbacklambda.iterator();
      }
      // identity
      case 20: return obj;
      // Boxes a null test: null gives TRUE, and every other value, an empty string included, gives
      // FALSE.
      case 21: return Boolean.valueOf((obj == null));
      case 22: return uts.sdk.modules.DCloudUniOpenAppAuthorizeSetting.IndexKt.a((OpenAppAuthorizeSettingOptions)obj);
      case 23: return uts.sdk.modules.DCloudUniOpenDocument.IndexKt.a((OpenDocumentOptions)obj);
      case 24: return uts.sdk.modules.DCloudUniPayment.IndexKt.a((RequestPaymentOptions)obj);
      case 25: return NativeInputView.a((Number)obj);
      case 26: return NativeTextareaView.b((Number)obj);
      case 27: return UniAndroidAdjustPositionHelper.c((Number)obj);
      case 28: return uts.sdk.modules.DCloudUniGetDeviceInfo.IndexKt.a((GetDeviceInfoOptions)obj);
      // Any id outside 0 to 28, negatives included, lands here and casts its argument to
      // HideKeyboardOptions.
      default: return uts.sdk.modules.DCloudUniKeyboard.IndexKt.b((HideKeyboardOptions)obj);
    }
  }
}
