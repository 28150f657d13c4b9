// Stand-in for Play Billing's reduced client variant (renamed in the tree): the same unpaid stand-in as ServiceBillingClient.
package billing;

import android.content.Context;
import pending.PendingPurchasesParams;

public class BasicBillingClient extends ServiceBillingClient {
    public BasicBillingClient(PendingPurchasesParams pending, Context context, PurchaseListener listener, BillingClientBuilder builder) {
        super(pending, context, listener, builder);
    }

    public BasicBillingClient(PendingPurchasesParams pending, Context context, BillingClientBuilder builder) {
        super(pending, context, builder);
    }
}
