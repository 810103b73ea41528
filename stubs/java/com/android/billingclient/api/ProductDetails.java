// Stand-in for Play Billing Library: ProductDetails of a one-time product, as the store lists it.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String name;
    /**
     * Every product is fixed as one-time (INAPP) in this stub, unlike the real ProductDetails,
     * which takes its type from the store's data.
     */
    final String productType = BillingClient.ProductType.INAPP;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String name, long priceMicros, String currency) {
        this.productId = productId;
        this.name = name;
        this.offer = new OneTimePurchaseOfferDetails(priceMicros, currency);
    }

    public String getProductId() { return productId; }
    public String getName() { return name; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return offer; }
    /** Null: a one-time product has no subscription offers. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return null; }

    @Override
    public String toString() { return "ProductDetails{" + productId + ", " + name + ", " + offer.formattedPrice + "}"; }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;

        private OneTimePurchaseOfferDetails(long micros, String currency) {
            priceAmountMicros = micros;
            priceCurrencyCode = currency;
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(currency));
            // The price text is built here with the device's default locale; the real library
            // returns the formatted price that Play supplies.
            formattedPrice = format.format(micros / 1_000_000.0);
        }

        public String getFormattedPrice() { return formattedPrice; }
        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }

    /** A subscription offer; the catalogue sells none. */
    public static final class SubscriptionOfferDetails {
        private SubscriptionOfferDetails() { }
    }
}
