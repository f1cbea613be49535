// Stand-in for the store billing library's result of a request. Plain.
package unnamed;

public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** 0: OK, 1: the user canceled. */
    public int getResponseCode() {
        return responseCode;
    }
}
