// Stand-in for the store billing library's connection listener. Plain.
package unnamed;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
