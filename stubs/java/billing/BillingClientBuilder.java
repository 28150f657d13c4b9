// Stand-in for Play Billing's BillingClient.Builder (renamed in the tree): the settings the client is built from.
package billing;

import android.content.Context;

public final class BillingClientBuilder {
    public final Context context;
    public Object listener;
    public Object pendingPurchases;

    public BillingClientBuilder(Context context) {
        this.context = context;
    }

    /** The full service client is always used. */
    public boolean prefersBasicClient() {
        return false;
    }
}
