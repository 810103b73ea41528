// Stand-in for Play Billing Library: QueryPurchasesParams, the product type of the owned purchases to query.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String type) { productType = type; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private String productType;

        private Builder() { }
        public Builder setProductType(String type) { productType = type; return this; }

        public QueryPurchasesParams build() {
            if (productType == null) throw new IllegalArgumentException("Product type must be set.");
            return new QueryPurchasesParams(productType);
        }
    }
}
