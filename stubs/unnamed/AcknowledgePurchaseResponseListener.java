// Stand-in for the store billing library's acknowledge listener. Plain.
package unnamed;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
