// Stand-in for Play Billing's BillingClientStateListener (renamed in the tree).
package billing;

import app.tasks.BillingCallback;

public interface BillingSetupListener {
    void onBillingSetupFinished(BillingCallback billingResult);

    void onBillingServiceDisconnected();
}
