// Stand-in for Play Billing's ProductDetails.PricingPhase (renamed in the tree), read from the product JSON.
package billing;

import org.json.JSONObject;

public final class PricingPhase {
    public final String formattedPrice;
    public final long priceMicros;
    public final String currencyCode;
    public final String billingPeriod;

    PricingPhase(JSONObject json) {
        formattedPrice = json.optString("formattedPrice");
        priceMicros = json.optLong("priceAmountMicros");
        currencyCode = json.optString("priceCurrencyCode");
        billingPeriod = json.optString("billingPeriod");
    }
}
