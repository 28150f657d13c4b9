// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams (renamed in the tree): the product to buy and its offer.
package billing;

import params.ProductParams;

public final class ProductDetailsParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(ProductParams builder) {
        if (builder.productDetails == null) throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        productDetails = builder.productDetails;
        offerToken = builder.offerToken;
    }
}
