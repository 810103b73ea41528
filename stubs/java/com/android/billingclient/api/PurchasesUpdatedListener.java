// Stand-in for Play Billing Library: PurchasesUpdatedListener, told of the purchases a billing flow made (null when none).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
