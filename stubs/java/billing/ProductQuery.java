// Stand-in for Play Billing's QueryProductDetailsParams.Product.Builder (renamed in the tree).
package billing;

public final class ProductQuery {
    public String productId;
    public String productType;

    public Product build() {
        if (productId == null) throw new IllegalArgumentException("Product id must be provided.");
        if (productType == null) throw new IllegalArgumentException("Product type must be provided.");
        return new Product(productId, productType);
    }
}
