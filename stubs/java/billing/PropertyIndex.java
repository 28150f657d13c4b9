// Stand-in for Play Billing's BillingFlowParams.Builder (renamed in the tree): what the purchase flow is started with.
package billing;

import java.util.ArrayList;

public final class PropertyIndex {
    public Object subscriptionUpdate;
    public ArrayList<ProductDetailsParams> productDetailsParamsList;
    public String accountId;
}
