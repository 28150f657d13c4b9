// Stand-in for Play Billing's PendingPurchasesParams (renamed in the tree): pending one-time purchases enabled.
package pending;

public final class PendingPurchasesParams {
}
