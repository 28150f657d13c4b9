/*
 * Supplies one service or configuration object per call to invoke, chosen by kind. Each kind from
 * 0 to 28 maps to one factory call or constructor, and any other kind falls through to the
 * pull-down-refresh call at the end. Kind is fixed at construction and invoke keeps nothing
 * itself, so any reuse of a result is up to the caller that holds this object.
 */
package io.dcloud.uniappxv.utils;

import io.dcloud.uniappxv.vue.reactivity.WatcherEffect;
import io.dcloud.uniappxv.vue.shared.IndexKt;

// Supplier shared by several lazy initializers; kind selects which value is produced.
public final class SharedServiceProvider implements kotlin.jvm.functions.Function0 {
  /**
   * Values 0-28 pick a case; every other value, including negatives, takes the default branch.
   */
  public final int kind;

  public SharedServiceProvider(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        return TypefaceManager.getSharedOkHttpClient();
      case 1:
        return TypefaceManager.getSystemFontMapStatic();
      case 2:
        return WatcherEffect.nullValue();
      case 3:
        return IndexKt.unitNoop();
      case 4:
        return uts.sdk.modules.DCloudUniFileSystemManager.IndexKt.initFileSystemManager();
      case 5:
        return uts.sdk.modules.utsOpenSchema.IndexKt.initOpenSchemaIntent();
      case 6:
        return uts.sdk.modules.utsOpenSchema.IndexKt.initCanOpenUrl();
      case 7:
        {
          // Each invoke of kind 7 builds and starts a new thread, so repeated calls yield distinct
          // handlers on distinct threads.
          android.os.HandlerThread thread = new android.os.HandlerThread("FrescoAnimationWorker");
          // start must precede getLooper: HandlerThread.getLooper returns null for a thread that
          // was never started, and otherwise waits until the looper exists, so the Handler is
          // bound to the worker thread's looper.
          thread.start();
          return new android.os.Handler(thread.getLooper());
        }
      case 8:
        return uts.sdk.modules.DCloudUniGetAccessibilityInfo.IndexKt.initAccessibilityInfo();
      case 9:
        // Kinds 9 and 15 construct a fresh object on every call rather than returning a shared
        // instance.
        return new blocks.BlockSupplier(12);
      case 10:
        return uts.sdk.modules.DCloudUniGetAppAuthorizeSetting.IndexKt.initAppAuthorizeSetting();
      case 11:
        return uts.sdk.modules.DCloudUniGetSystemInfo.IndexKt.initDeviceInfo();
      case 12:
        return uts.sdk.modules.DCloudUniGetSystemInfo.IndexKt.initWindowInfo();
      case 13:
        return uts.sdk.modules.DCloudUniGetSystemInfo.IndexKt.initAppBaseInfo();
      case 14:
        return uts.sdk.modules.DCloudUniGetSystemSetting.IndexKt.initSystemSetting();
      case 15:
        return new triggers.LengthTrigger();
      case 16:
        return uts.sdk.modules.DCloudUniForm.UniAndroidAdjustPositionHelper.resetPositionNoOp();
      case 17:
        return uts.sdk.modules.DCloudUniForm.UniAndroidAdjustPositionHelper.clearLocalResetNoOp();
      case 18:
        return uts.sdk.modules.DCloudUniNetwork.DownloadNetworkListener.initDownloadClient();
      case 19:
        return uts.sdk.modules.DCloudUniNetwork.RequestNetworkListener.initRequestClient();
      case 20:
        return uts.sdk.modules.DCloudUniNetwork.UploadNetworkListener.initUploadClient();
      case 21:
        return uts.sdk.modules.DCloudUniPrompt.IndexKt.initToastHandler();
      case 22:
        return uts.sdk.modules.DCloudUniPrompt.IndexKt.initModalHandler();
      case 23:
        return uts.sdk.modules.DCloudUniPrompt.IndexKt.initActionSheetHandler();
      case 24:
        return uts.sdk.modules.DCloudUniWebView.NativeWebViewImpl.initWebViewClient();
      case 25:
        return uts.sdk.modules.DCloudUniWebView.NativeWebViewImpl.initWebChromeClient();
      case 26:
        return uts.sdk.modules.mindwayIap.IndexKt.isIapAvailable();
      case 27:
        return uts.sdk.modules.DCloudUniPrivacy.IndexKt.initPrivacyState();
      case 28:
        return uts.sdk.modules.DCloudUniPrivacy.IndexKt.initPrivacyListeners();
      // Catches kind 29 and above as well as negative kinds, so an out-of-range kind still returns
      // a value instead of throwing.
      default:
        return uts.sdk.modules.DCloudUniPullDownRefresh.IndexKt.stopPullDownRefresh();
    }
  }
}
