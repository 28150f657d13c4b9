// Stand-in for Play Billing's ProductDetails.OneTimePurchaseOfferDetails (renamed in the tree), read from the product JSON.
package billing;

import org.json.JSONObject;

public final class OneTimePrice {
    public final String formattedPrice;
    public final long priceMicros;
    public final String currencyCode;
    public final String offerToken;

    OneTimePrice(JSONObject json) {
        formattedPrice = json.optString("formattedPrice");
        priceMicros = json.optLong("priceAmountMicros");
        currencyCode = json.optString("priceCurrencyCode");
        offerToken = json.optString("offerIdToken", null);
    }
}
