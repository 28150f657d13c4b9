// Stand-in for Play Billing's QueryProductDetailsResult (renamed in the tree).
package billing;

import java.util.List;

public final class ProductDetailsResult {
    public final List<ProductDetails> productDetailsList;

    public ProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }
}
