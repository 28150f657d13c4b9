package uts.sdk.modules.mindwayIap;

import app.tasks.BillingRequest;
import app.tasks.BillingCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** 按 {@link #selector} 转发到 {@link PlayBillingNative} 的两参回调。 */
public final class PlayBillingQueryAction implements Function2 {
    public final Function3 callback;
    public final String productId;
    public final int selector;

    /**
     * Selector 0 routes invoke to acknowledgeWith. Every other value routes to consumeWith with
     * the same arguments; productId holds the purchase token.
     */
    public PlayBillingQueryAction(final Function3 callback, final String productId, final int selector) {
        this.selector = selector;
        this.callback = callback;
        this.productId = productId;
    }

    @Override
    public final Object invoke(final Object first, final Object second) {
        // Both casts happen before the selector is checked, so wrong argument types fail in either
        // branch.
        BillingRequest request = (BillingRequest) first;
        BillingCallback billingCallback = (BillingCallback) second;
        switch (selector) {
            case 0:
                PlayBillingNative.INSTANCE.acknowledgeWith(callback, productId, request, billingCallback);
                break;
            default:
                PlayBillingNative.INSTANCE.consumeWith(callback, productId, request, billingCallback);
        }
        return Unit.INSTANCE;
    }
}
