package app.dispatch3;

import io.dcloud.uniapp.common.network.CronetHelper;
import io.dcloud.uniapp.extapi.UniVerifyTemplatePagePageSharedData;
import io.dcloud.uniappxv.kc_2;
import io.dcloud.uniappxv.y2_2;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.Unit;

import uts.sdk.modules.DCloudUniCrash.IndexKt;

/**
 * A zero-argument callback whose kind picks one static supplier. The result is returned unchanged.
 */
public final class SupplierTask implements kotlin.jvm.functions.Function0 {
  public final int kind;

  public SupplierTask(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke() {
    // Kinds 0-28 each map to one call. Kind 29 and any value outside 0-28 call NativeChannel.a.
    switch (kind) {
      // 0 to 4 are initializers of RenderTaskQueues' queues, each a new empty queue.
      case 0:
        return new ConcurrentLinkedQueue();
      case 1:
        return new ConcurrentLinkedQueue();
      case 2:
        return new ConcurrentLinkedQueue();
      case 3:
        return new ConcurrentLinkedQueue();
      case 4:
        return new ConcurrentLinkedQueue();
      case 5:
        return kc_2.a();
      // 6 to 8 are the initializers of WindowInsetsHelper's insetsListeners, cutoutRect and
      // systemBarsRect.
      case 6:
        return new java.util.WeakHashMap();
      case 7:
        return new android.graphics.Rect();
      case 8:
        return new android.graphics.Rect();
      // 9 and 10 are the initializers of UniActivityManager's start and close callback maps.
      case 9:
        return io.dcloud.uniappxv.UniActivityManager.Companion.createCallbackMap();
      case 10:
        return io.dcloud.uniappxv.UniActivityManager.Companion.createCallbackMapAlt();
      // The initializer of UniApp2's lazyProvider (its loaded font faces).
      case 11:
        return new java.util.LinkedHashMap();
      case 12:
        return io.dcloud.uniappxv.EventListenerRegistry.createListenersMap();
      case 13:
        return io.dcloud.uniappxv.v_2.a();
      case 14:
        return io.dcloud.uniappxv.w_2.a();
      case 15:
        return y2_2.a();
      // 16 to 18 are the initializers of TouchDispatcher's pooled touch lists.
      case 16:
        return new java.util.ArrayList();
      case 17:
        return new java.util.ArrayList(2);
      case 18:
        return new java.util.ArrayList(4);
      case 19:
        // This IndexKt is the DCloudUniCrash one from the imports. The push-module calls below
        // spell out their full package.
        IndexKt.__createAppCrash();
        return Unit.INSTANCE;
      case 20:
        IndexKt.__offAppCrash();
        return Unit.INSTANCE;
      case 21:
        return IndexKt.__getAppCrashInfo();
      case 22:
        return uts.sdk.modules.DCloudUniCreateRequestPermissionListener.IndexKt.createRequestPermissionListener();
      case 23:
        return uts.sdk.modules.mindwayVivoPush.IndexKt.getVivoPushConfigured().invoke();
      case 24:
        return uts.sdk.modules.mindwayVivoPush.IndexKt.getVivoPushGetRegId().invoke();
      case 25:
        return uts.sdk.modules.mindwayVivoPush.IndexKt.getVivoPushConsumePending().invoke();
      case 26:
        return uts.sdk.modules.mindwayVivoPush.IndexKt.getVivoPushConsumeClickIntent().invoke();
      // The initializer of CronetHelper's lazy backend.
      case 27:
        return CronetHelper.INSTANCE.loadBackend();
      case 28:
        return UniVerifyTemplatePagePageSharedData.t();
      default:
        // kind 29: NativeChannel's main-thread handler.
        return new android.os.Handler(android.os.Looper.getMainLooper());
    }
  }
}
