// Stand-in for Play Billing Library: QueryPurchaseHistoryParams, the product type of the purchase history to query.
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {
    final String productType;

    private QueryPurchaseHistoryParams(String type) { productType = type; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String productType;

        private Builder() { }
        public Builder setProductType(String type) { productType = type; return this; }

        public QueryPurchaseHistoryParams build() {
            if (productType == null) throw new IllegalArgumentException("Product type must be set.");
            return new QueryPurchaseHistoryParams(productType);
        }
    }
}
