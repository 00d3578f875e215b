/*
 * Adds to a product list loader a message taken from the response and a single-product selection.
 * toggleSelection keeps at most one selected product, matched by product id, and getProductId
 * reports -1 when nothing is selected.
 */
package app.daltenix.rank;

import app.daltenix.model.ProductInfo;
import app.daltenix.model.ProductListLoader;

import org.json.JSONObject;

public class ProductRankItem extends ProductListLoader {

    private ProductInfo selectInfo = null;
    private String message = "";

    public ProductRankItem(int level, long bookId, int count) {
        super(level, bookId, count);
    }

    @Override
    protected void parseExtra(JSONObject jsonObject) {
        super.parseExtra(jsonObject);
        // optString yields an empty string when msg is absent, so getMessage holds a non-null
        // value after parsing.
        message = jsonObject.optString("msg");
    }

    public String getMessage() {
        return message;
    }


    public long getProductId() {

        if (selectInfo != null) {
            return selectInfo.getProductId();
        }
        return -1;
    }

    public ProductInfo getSelectedProduct() {
        return selectInfo;
    }

    // Selecting the already selected product clears the selection
    public void toggleSelection(ProductInfo productInfo) {

        // Matching compares product ids, not object identity, so a different ProductInfo with the
        // same id also clears the selection; only a new selection calls notifyListUpdate.
        if (selectInfo != null && selectInfo.getProductId() == productInfo.getProductId()) {
            selectInfo = null;
        } else {
            selectInfo = productInfo;
            notifyListUpdate();
        }
    }

}
