// Stand-in for Play Billing's BillingFlowParams.SubscriptionUpdateParams (renamed in the tree); no update is made.
package update;

public final class UpdateParams {
}
