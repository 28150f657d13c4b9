// Stand-in for Play Billing's PurchasesUpdatedListener (renamed in the tree).
package billing;

import app.tasks.BillingCallback;
import com.android.billingclient.api.Purchase;
import java.util.List;

public interface PurchaseListener {
    void onPurchasesUpdated(BillingCallback billingResult, List<Purchase> purchases);
}
