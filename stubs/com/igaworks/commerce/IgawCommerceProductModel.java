/* Stand-in for IGAWorks' product (not the real SDK). */
package com.igaworks.commerce;

public class IgawCommerceProductModel {
    private final String mId;
    private final double mPrice;
    private final int mQuantity;
    private final IgawCommerce.Currency mCurrency;
    private final IgawCommerceProductCategoryModel mCategory;

    private IgawCommerceProductModel(String id, double price, int quantity, IgawCommerce.Currency currency,
            IgawCommerceProductCategoryModel category) {
        mId = id;
        mPrice = price;
        mQuantity = quantity;
        mCurrency = currency;
        mCategory = category;
    }

    public static IgawCommerceProductModel create(String productId, String productName, double price, double discount,
            int quantity, IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category,
            IgawCommerceProductAttrModel attrs) {
        return new IgawCommerceProductModel(productId, price - discount, quantity, currency, category);
    }

    @Override
    public String toString() {
        return mId + " " + mQuantity + "x" + mPrice + " " + mCurrency + " " + mCategory.category;
    }
}
