// Stand-in for the store billing library's product details. Plain.
package unnamed;

/**
 * Built from fields, not the library's JSON.
 */
public class SkuDetails {

    private final String sku;
    private final String title;
    private final String price;

    SkuDetails(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    String sku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
