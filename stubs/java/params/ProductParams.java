// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams.Builder (renamed in the tree).
package params;

import billing.ProductDetails;

public final class ProductParams {
    public ProductDetails productDetails;
    public String offerToken;

    public ProductParams(int kind, boolean unused) {
    }
}
