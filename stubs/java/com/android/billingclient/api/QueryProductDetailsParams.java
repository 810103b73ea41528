// Stand-in for Play Billing Library: QueryProductDetailsParams, the products to look up.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    final List<Product> productList;

    private QueryProductDetailsParams(List<Product> list) { productList = List.copyOf(list); }

    public static Builder newBuilder() { return new Builder(); }

    @Override
    public String toString() { return "QueryProductDetailsParams" + productList; }

    public static final class Builder {
        private List<Product> productList;

        private Builder() { }
        public Builder setProductList(List<Product> list) { productList = list; return this; }

        public QueryProductDetailsParams build() {
            // This stub does not reject a list that mixes product types, while the real builder
            // throws when products differ in type.
            if (productList == null || productList.isEmpty()) throw new IllegalArgumentException("Product list cannot be empty.");
            return new QueryProductDetailsParams(productList);
        }
    }

    public static final class Product {
        final String productId;
        final String productType;

        private Product(String id, String type) { productId = id; productType = type; }

        public static Builder newBuilder() { return new Builder(); }

        @Override
        public String toString() { return productId + "(" + productType + ")"; }

        public static final class Builder {
            private String productId;
            private String productType;

            private Builder() { }
            public Builder setProductId(String id) { productId = id; return this; }
            public Builder setProductType(String type) { productType = type; return this; }

            public Product build() {
                if (productId == null || productType == null) throw new IllegalArgumentException("Product id and type must be provided.");
                return new Product(productId, productType);
            }
        }
    }
}
