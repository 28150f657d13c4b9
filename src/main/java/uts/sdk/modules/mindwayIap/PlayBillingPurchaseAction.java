package uts.sdk.modules.mindwayIap;

import app.tasks.BillingRequest;
import app.tasks.BillingCallback;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** 转发到 {@link PlayBillingNative} 购买流程的两参回调。 */
public final class PlayBillingPurchaseAction implements Function2 {
    public final Function3 callback;
    public final String productId;
    public final String packageName;
    public final String orderId;
    public final String accountId;
    public final Activity activity;

    /**
     * Purchase inputs are captured here. invoke later adds the request and callback it receives
     * and passes all eight values to onPurchaseReady (packageName is the product type, orderId the
     * offer token, accountId the account token).
     */
    public PlayBillingPurchaseAction(final Activity activity, final String productId, final String packageName,
                              final String orderId, final String accountId, final Function3 callback) {
        this.callback = callback;
        this.productId = productId;
        this.packageName = packageName;
        this.orderId = orderId;
        this.accountId = accountId;
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object first, final Object second) {
        // Argument order is fixed: the captured values come first, then first as BillingRequest
        // and second as BillingCallback. Any other types throw ClassCastException.
        PlayBillingNative.INSTANCE.onPurchaseReady(callback, productId, packageName, orderId, accountId, activity,
                (BillingRequest) first, (BillingCallback) second);
        return Unit.INSTANCE;
    }
}
