// Stand-in for Play Billing's ProductDetails (renamed in the tree): a product read from its JSON.
package billing;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    public final JSONObject json;
    public final String productId;
    public final String productType;
    public final String title;
    /** The subscription offers, or null for a one-time product. */
    public final List<SubscriptionOffer> subscriptionOffers;
    private final OneTimePrice oneTimePrice;

    public ProductDetails(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
        productId = json.optString("productId");
        productType = json.optString("type");
        title = json.optString("title");
        JSONObject oneTime = json.optJSONObject("oneTimePurchaseOfferDetails");
        oneTimePrice = oneTime == null ? null : new OneTimePrice(oneTime);
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            subscriptionOffers = null;
        } else {
            subscriptionOffers = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                JSONObject offer = offers.optJSONObject(i);
                if (offer != null) subscriptionOffers.add(new SubscriptionOffer(offer));
            }
        }
    }

    public OneTimePrice oneTimePrice() {
        return oneTimePrice;
    }
}
