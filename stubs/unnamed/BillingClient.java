// Stand-in for the store billing library's client. Plain: it connects at once, knows three
// products, lists no purchases, and every purchase flow ends unpaid (user canceled). Only a test
// can make a purchase appear, by handing one to the app's PurchasesUpdatedListener itself.
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    private static final List<SkuDetails> PRODUCTS = Collections.unmodifiableList(Arrays.asList(
            new SkuDetails("com.gallerel.app.monthly", "Monthly subscription", "$2.99"),
            new SkuDetails("com.gallerel.app.weekly", "Weekly subscription", "$0.99"),
            new SkuDetails("com.gallerel.app.yearly", "Yearly subscription", "$19.99")));

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Answers at once with OK. */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // This calls back at once, on the caller's thread; the library answers later,
        // asynchronously.
        stateListener.onBillingSetupFinished(new BillingResult(OK));
    }

    /** True once connected. */
    public boolean isReady() {
        return ready;
    }

    /** Answers, in request order, the requested products the stand-in knows. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus()) {
            for (SkuDetails product : PRODUCTS) {
                if (product.sku().equals(sku)) {
                    found.add(product);
                }
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(OK), found);
    }

    /** The flow always ends unpaid: the listener hears USER_CANCELED with no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(USER_CANCELED);
        if (listener != null) {
            listener.onPurchasesUpdated(result, null);
        }
        return result;
    }

    /** Answers OK. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        // This answers OK at once without checking the token; the library answers asynchronously.
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(OK));
    }

    /** Always an empty list. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(OK, new ArrayList<Purchase>());
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike the library, this builds without a listener or enablePendingPurchases().
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
