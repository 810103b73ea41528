// Stand-in for Play Billing Library: Purchase, read from the store's purchase JSON
// (orderId, productId or productIds, purchaseToken, purchaseState: 0 purchased, 4 pending).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    /**
     * The signature argument is dropped in this stub; the real Purchase keeps it and returns it
     * from getSignature().
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        json = new JSONObject(jsonPurchaseInfo);
    }

    public int getPurchaseState() {
        switch (json.optInt("purchaseState", -1)) {
            case 0: return PurchaseState.PURCHASED;
            case 4: return PurchaseState.PENDING;
            default: return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    /** The order id, or null when the purchase has none. */
    public String getOrderId() { return json.optString("orderId", null); }
    public List<String> getProducts() { return products(json); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }

    @Override
    public String toString() { return "Purchase " + originalJson; }

    static List<String> products(JSONObject json) {
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("productIds");
        for (int i = 0; array != null && i < array.length(); i++) ids.add(array.optString(i));
        if (array == null && json.has("productId")) ids.add(json.optString("productId"));
        return ids;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
