package app.dispatch2;

import android.view.ViewConfiguration;

import java.util.concurrent.ConcurrentLinkedQueue;

import io.dcloud.uniappxv.APKConfig;
import io.dcloud.uniappxv.DebugLauncher;
import io.dcloud.uniappxv.HostEngine;
import io.dcloud.uniappxv.ad_2;
import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.g7_2;
import io.dcloud.uniappxv.ScrollEdgeNotifier;
import io.dcloud.uniappxv.utils.ValueHelper;

import uts.sdk.modules.DCloudUniStorage.IndexKt;

/**
 * The index is fixed at construction and picks one static call per invoke. Indices 0 to 28 map to
 * specific calls, and any other index, including a negative one, falls through to the default: a
 * new queue, like 27 and 28 (RenderTaskQueues' queue initializers).
 */
public final class HostApiSupplier implements kotlin.jvm.functions.Function0 {

    public final int index;

    public HostApiSupplier(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // The call runs again on every invoke, and nothing here caches its result. Cases 2 to 4 are
        // the initializers of HostEngine's lazy values (DEFAULT_FONT_SIZE, TOUCH_SLOP, the debug
        // manager) and 26 ImageElement's clip path.
        return switch (this.index) {
            default -> new ConcurrentLinkedQueue();
            case 0 -> IndexKt.getGetStorageInfoSync().invoke();
            case 1 -> IndexKt.getClearStorageSync().invoke();
            case 2 -> ValueHelper.INSTANCE.value2px(16f);
            case 3 -> ViewConfiguration.get(HostEngine.INSTANCE.getApplication()).getScaledTouchSlop();
            case 4 -> APKConfig.INSTANCE.getDEBUG() ? new DebugLauncher(HostEngine.INSTANCE.getApplication()) : null;
            case 5 -> ad_2.a();
            case 6 -> ca_2.p();
            case 7 -> ca_2.m();
            case 8 -> ca_2.o();
            case 9 -> ca_2.l();
            case 10 -> ca_2.C();
            case 11 -> ca_2.H();
            case 12 -> ca_2.I();
            case 13 -> ca_2.F();
            case 14 -> ca_2.G();
            case 15 -> ca_2.q();
            case 16 -> ca_2.r();
            case 17 -> ca_2.z();
            case 18 -> ca_2.A();
            case 19 -> ca_2.c();
            case 20 -> ca_2.B();
            case 21 -> ca_2.i();
            case 22 -> ca_2.n();
            case 23 -> ScrollEdgeNotifier.createItems();
            case 24 -> g7_2.b();
            case 25 -> g7_2.c();
            case 26 -> new android.graphics.Path();
            case 27 -> new ConcurrentLinkedQueue();
            case 28 -> new ConcurrentLinkedQueue();
        };
    }
}
