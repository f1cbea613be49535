// Stand-in for the store billing library's purchase. Plain: the stand-in client lists none; only a
// test makes one and hands it to the app's PurchasesUpdatedListener.
package unnamed;

import java.util.List;

public class Purchase {

    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    /** For tests. purchaseState 1: purchased, 2: pending. */
    public Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    /** 1: purchased, 2: pending. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {

        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
