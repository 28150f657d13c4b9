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
        PlayBillingNative.onConsumeResult(callback, billingCallback);
    }

    /**
     * token is passed through unchanged together with the billing callback.
     */
    public void acknowledgePurchase(final BillingCallback billingCallback, final String token) {
        PlayBillingNative.onAcknowledgeResult(callback, billingCallback, token);
    }
}
