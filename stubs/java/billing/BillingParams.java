// Stand-in for Play Billing's small parameter objects (renamed in the tree): kind 0 account ids, 1 consume params, 2 query-purchases params.
package billing;

public final class BillingParams {
    public final int kind;
    /** The account id, the purchase token or the product type, by kind. */
    public String value;

    public BillingParams(int kind) {
        this.kind = kind;
    }

    public BillingParams(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    public BillingParams build() {
        if (kind == 2 && value == null) throw new IllegalArgumentException("Product type must be set");
        return new BillingParams(value, kind);
    }
}
