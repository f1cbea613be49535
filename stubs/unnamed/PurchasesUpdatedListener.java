// Stand-in for the store billing library's purchase listener. Plain.
package unnamed;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
