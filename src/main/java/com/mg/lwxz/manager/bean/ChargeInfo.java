package com.mg.lwxz.manager.bean;

import java.io.Serializable;

/**
 * One product of the charge list. Prices and quantity are kept as text.
 */
public class ChargeInfo implements Serializable {

    public String productId;
    private String title;
    private String quantity;
    private String price;
    public String promotionPrice;

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }
}
