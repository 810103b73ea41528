// Stand-in for Play Billing Library: PurchaseHistoryRecord, a past purchase read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final JSONObject json;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        json = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts() { return Purchase.products(json); }

    @Override
    public String toString() { return "PurchaseHistoryRecord " + originalJson; }
}
