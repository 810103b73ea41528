// Stand-in for Play Billing Library: BillingFlowParams, what a billing flow is to sell.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> list) { productDetailsParamsList = List.copyOf(list); }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<ProductDetailsParams> list;

        private Builder() { }
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) { list = productDetailsParamsList; return this; }

        public BillingFlowParams build() {
            if (list == null || list.isEmpty()) throw new IllegalArgumentException("Details of the products must be provided.");
            return new BillingFlowParams(list);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails details) { productDetails = details; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails productDetails;

            private Builder() { }
            public Builder setProductDetails(ProductDetails details) { productDetails = details; return this; }

            /**
             * The library also has setOfferToken and requires an offer token for subscription
             * products. This stub checks only that product details are set.
             */
            public ProductDetailsParams build() {
                if (productDetails == null) throw new IllegalArgumentException("ProductDetails is required.");
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
