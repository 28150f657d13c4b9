// Stand-in for Play Billing's BillingClientImpl (renamed in the tree): no store is reached, so it answers unpaid — it connects, lists no products and no purchases, and a purchase flow ends cancelled. Only tests fill the two maps below.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.tasks.BillingCallback;
import app.tasks.BillingRequest;
import com.android.billingclient.api.Purchase;
import flow.FlowParams;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import pending.PendingPurchasesParams;

public class ServiceBillingClient extends BillingRequest {
    /** Products the store offers, by product type ("inapp", "subs"). Empty in the app; only tests add to it. */
    public static final Map<String, List<ProductDetails>> offeredProducts = new HashMap<>();
    /** Purchases the user owns, by product type. Empty in the app; only tests add to it. */
    public static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchaseListener purchaseListener;
    private boolean ready;

    /**
     * This stub keeps only the listener and ignores the context, the pending-purchase settings and
     * the builder.
     */
    public ServiceBillingClient(PendingPurchasesParams pending, Context context, PurchaseListener listener, BillingClientBuilder builder) {
        this.purchaseListener = listener;
    }

    public ServiceBillingClient(PendingPurchasesParams pending, Context context, BillingClientBuilder builder) {
        this(pending, context, null, builder);
    }

    private static BillingCallback result(int code, String message) {
        return new BillingCallback(code, message);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(BillingSetupListener listener) {
        // Ready turns true before the posted callback and nothing here sets it false, so this stub
        // never calls onBillingServiceDisconnected.
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(result(OK, "")));
    }

    @Override
    public void queryProductDetailsAsync(Object params, ProductDetailsListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        Collection<?> wanted = productsOf(params);
        for (List<ProductDetails> list : offeredProducts.values()) {
            for (ProductDetails details : list) {
                // When the wanted products cannot be read from params, this stub answers with
                // every offered product instead of only those asked for.
                if (wanted == null || containsProduct(wanted, details)) found.add(details);
            }
        }
        main.post(() -> listener.onProductDetailsResponse(result(OK, ""), new ProductDetailsResult(found)));
    }

    /** The products a query asks for: the params themselves, or the list the params object holds in its target field. */
    private static Collection<?> productsOf(Object params) {
        if (params instanceof Collection) return (Collection<?>) params;
        try {
            Object target = params.getClass().getField("target").get(params);
            return target instanceof Collection ? (Collection<?>) target : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static boolean containsProduct(Collection<?> wanted, ProductDetails details) {
        for (Object item : wanted) {
            if (item instanceof Product && ((Product) item).productId.equals(details.productId)) return true;
        }
        return false;
    }

    private static Purchase ownedPurchase(String productId) {
        for (List<Purchase> list : ownedPurchases.values()) {
            for (Purchase purchase : list) {
                if (productId.equals(purchase.c.optString("productId"))) return purchase;
            }
        }
        return null;
    }

    @Override
    public BillingCallback launchBillingFlow(Activity activity, FlowParams params) {
        String productId = params.productDetailsList.isEmpty() ? "" : ((ProductDetailsParams) params.productDetailsList.get(0)).productDetails.productId;
        // A product already in ownedPurchases comes back as a successful purchase with OK here,
        // where the Play store answers ITEM_ALREADY_OWNED.
        Purchase paid = ownedPurchase(productId);
        if (purchaseListener != null) {
            main.post(() -> {
                if (paid != null) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(paid);
                    purchaseListener.onPurchasesUpdated(result(OK, ""), purchases);
                } else {
                    purchaseListener.onPurchasesUpdated(result(USER_CANCELED, "purchase not completed"), null);
                }
            });
        }
        return result(OK, "");
    }

    @Override
    public void queryPurchasesAsync(BillingParams params, PurchasesListener listener) {
        List<Purchase> owned = ownedPurchases.get(params.value);
        List<Purchase> copy = owned == null ? new ArrayList<>() : new ArrayList<>(owned);
        main.post(() -> listener.onQueryPurchasesResponse(result(OK, ""), copy));
    }

    private static Purchase byToken(String token) {
        for (List<Purchase> list : ownedPurchases.values()) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseToken().equals(token)) return purchase;
            }
        }
        return null;
    }

    @Override
    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener listener) {
        Purchase purchase = byToken(params.purchaseToken);
        if (purchase != null) {
            try {
                purchase.c.put("acknowledged", true);
            } catch (org.json.JSONException ignored) {
                // a boolean always goes into a JSONObject
            }
        }
        BillingCallback answer = purchase != null ? result(OK, "") : result(ITEM_NOT_OWNED, "purchase not found");
        main.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    @Override
    public void consumeAsync(BillingParams params, ConsumeListener listener) {
        Purchase purchase = byToken(params.value);
        if (purchase != null) {
            for (List<Purchase> list : ownedPurchases.values()) list.remove(purchase);
        }
        BillingCallback answer = purchase != null ? result(OK, "") : result(ITEM_NOT_OWNED, "purchase not found");
        main.post(() -> listener.onConsumeResponse(answer, params.value));
    }
}
