package uts.sdk.modules.mindwayIap;

import app.tasks.BillingCallback;

import kotlin.jvm.functions.Function3;

/** 将消费与确认结果转发给 {@link PlayBillingNative}。 */
public final class PlayBillingResultHandler {
    /**
     * Both result methods forward this same callback to PlayBillingNative.
     */
    public final Function3 callback;

    public PlayBillingResultHandler(final Function3 callback) {
        this.callback = callback;
    }

    public void consumePurchase(final BillingCallback billingCallback) {
        PlayBillingNative.INSTANCE.onFinishResult(callback, billingCallback);
    }

    /**
     * Only the billing result is answered; the token is the one the call was made with.
     */
    public void acknowledgePurchase(final BillingCallback billingCallback, final String token) {
        PlayBillingNative.INSTANCE.onFinishResult(callback, billingCallback);
    }
}
