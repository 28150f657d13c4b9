// Stand-in for Play Billing's ProductDetails.SubscriptionOfferDetails (renamed in the tree), read from the product JSON.
package billing;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SubscriptionOffer {
    public final String offerId;
    public final String offerToken;
    public final List<String> offerTags = new ArrayList<>();
    public final PricingPhases pricingPhases = new PricingPhases();

    public static final class PricingPhases {
        public final List<PricingPhase> phaseList = new ArrayList<>();
    }

    SubscriptionOffer(JSONObject json) {
        offerId = json.optString("offerId", null);
        offerToken = json.optString("offerIdToken");
        JSONArray tags = json.optJSONArray("offerTags");
        for (int i = 0; tags != null && i < tags.length(); i++) offerTags.add(tags.optString(i));
        JSONArray phases = json.optJSONArray("pricingPhases");
        for (int i = 0; phases != null && i < phases.length(); i++) {
            JSONObject phase = phases.optJSONObject(i);
            if (phase != null) pricingPhases.phaseList.add(new PricingPhase(phase));
        }
    }
}
