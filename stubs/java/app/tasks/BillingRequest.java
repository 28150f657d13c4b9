// Stand-in for Play Billing's BillingClient (renamed in the tree): the calls the in-app-purchase module makes.
package app.tasks;

import android.app.Activity;
import billing.AcknowledgeParams;
import billing.BillingParams;
import billing.BillingSetupListener;
import billing.ProductDetailsResult;
import com.android.billingclient.api.Purchase;
import flow.FlowParams;
import java.util.List;

/**
 * Declares only these calls; the library's BillingClient has more, such as endConnection.
 */
public abstract class BillingRequest {
    public interface ProductDetailsListener {
        void onProductDetailsResponse(BillingCallback result, ProductDetailsResult details);
    }

    public interface PurchasesListener {
        void onQueryPurchasesResponse(BillingCallback result, List<Purchase> purchases);
    }

    public interface AcknowledgeListener {
        void onAcknowledgePurchaseResponse(BillingCallback result);
    }

    public interface ConsumeListener {
        void onConsumeResponse(BillingCallback result, String purchaseToken);
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingSetupListener listener);

    /** params: the query (QueryProductDetailsParams) the caller built. */
    public abstract void queryProductDetailsAsync(Object params, ProductDetailsListener listener);

    public abstract BillingCallback launchBillingFlow(Activity activity, FlowParams params);

    public abstract void queryPurchasesAsync(BillingParams params, PurchasesListener listener);

    public abstract void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener listener);

    public abstract void consumeAsync(BillingParams params, ConsumeListener listener);
}
