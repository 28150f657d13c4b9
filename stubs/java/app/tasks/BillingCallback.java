// Stand-in for Play Billing's BillingResult (renamed in the tree): a response code and message.
package app.tasks;

public final class BillingCallback {
    public final int responseCode;
    public final String debugMessage;

    public BillingCallback(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
