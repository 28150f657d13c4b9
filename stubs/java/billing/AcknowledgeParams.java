// Stand-in for Play Billing's AcknowledgePurchaseParams (renamed in the tree).
package billing;

public final class AcknowledgeParams {
    public String purchaseToken;
}
