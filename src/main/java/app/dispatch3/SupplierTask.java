package app.dispatch3;

import io.dcloud.uniapp.common.network.CronetHelper;
import io.dcloud.uniapp.extapi.UniVerifyTemplatePagePageSharedData;
import io.dcloud.uniappxv.ia;
import io.dcloud.uniappxv.json_bridge.core.NativeChannel;
import io.dcloud.uniappxv.kc_2;
import io.dcloud.uniappxv.kd_2;
import io.dcloud.uniappxv.q6_2;
import io.dcloud.uniappxv.t6_2;
import io.dcloud.uniappxv.y2_2;
import io.dcloud.uniappxv.y3_2;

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
      case 0:
        // kind 0
        return ia.i();
      case 1:
        return ia.j();
      case 2:
        return ia.c();
      case 3:
        return ia.h();
      case 4:
        return ia.b();
      case 5:
        return kc_2.a();
      case 6:
        return kd_2.a();
      case 7:
        return kd_2.c();
      case 8:
        return kd_2.b();
      case 9:
        return q6_2.b();
      case 10:
        return q6_2.a();
      case 11:
        return t6_2.d();
      case 12:
        return io.dcloud.uniappxv.EventListenerRegistry.createListenersMap();
      case 13:
        return io.dcloud.uniappxv.v_2.a();
      case 14:
        return io.dcloud.uniappxv.w_2.a();
      case 15:
        return y2_2.a();
      case 16:
        return y3_2.c();
      case 17:
        return y3_2.f();
      case 18:
        return y3_2.a();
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
      case 27:
        return CronetHelper.a();
      case 28:
        return UniVerifyTemplatePagePageSharedData.t();
      default:
        // kind 29
        return NativeChannel.a();
    }
  }
}
