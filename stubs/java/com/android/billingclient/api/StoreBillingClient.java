// Stand-in for Play Billing Library: the billing service behind BillingClient. It connects, answers
// product details from its catalogue (billing-catalogue.tsv on the class path: id, name, price in
// micros, currency) and takes no payment: a billing flow ends USER_CANCELED, purchase history and
// owned purchases are empty. Every answer is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StoreBillingClient extends BillingClient {
    private static final String TAG = "BillingClient";
    private static final String CATALOGUE = "billing-catalogue.tsv";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private boolean connected;

    StoreBillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
        InputStream in = StoreBillingClient.class.getClassLoader().getResourceAsStream(CATALOGUE);
        if (in == null) throw new IllegalStateException(CATALOGUE + " is not on the class path");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                if (f.length != 4) throw new IllegalStateException("bad line in " + CATALOGUE + ": " + line);
                catalogue.put(f[0], new ProductDetails(f[0], f[1], Long.parseLong(f[2]), f[3]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CATALOGUE, e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private BillingResult ready() {
        return connected ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Connection succeeds at once and is never lost in this stub, so
        // onBillingServiceDisconnected is never called, unlike the real client, which binds to the
        // Play billing service.
        connected = true;
        Log.i(TAG, "connected, " + catalogue.size() + " products on sale");
        main.post(() -> listener.onBillingSetupFinished(ready()));
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult r = ready();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            ProductDetails d = catalogue.get(p.productId);
            if (connected && d != null && d.productType.equals(p.productType)) found.add(d);
        }
        Log.i(TAG, "product details: " + found.size() + " of " + params.productList.size() + " found");
        main.post(() -> listener.onProductDetailsResponse(r, found));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String id = params.productDetailsParamsList.get(0).productDetails.getProductId();
        BillingResult r = connected && !catalogue.containsKey(id)
                ? result(BillingResponseCode.ITEM_UNAVAILABLE, id + " is not on sale.") : ready();
        BillingResult end = r.getResponseCode() != BillingResponseCode.OK ? r
                : result(BillingResponseCode.USER_CANCELED, "Billing flow closed with no payment.");
        Log.i(TAG, "billing flow for " + id + ": " + end);
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(end, null));
        return r;
    }

    @Override
    public void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener listener) {
        String token = consumeParams.purchaseToken;
        // Consuming always fails here because the stub holds no purchases; the real client
        // consumes an owned one-time purchase by its token.
        BillingResult r = connected ? result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase holds this token.") : ready();
        Log.i(TAG, "consume " + token + ": " + r);
        main.post(() -> listener.onConsumeResponse(r, token));
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        BillingResult r = ready();
        List<PurchaseHistoryRecord> none = connected ? new ArrayList<>() : null;
        main.post(() -> listener.onPurchaseHistoryResponse(r, none));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult r = ready();
        main.post(() -> listener.onQueryPurchasesResponse(r, new ArrayList<>()));
    }
}
