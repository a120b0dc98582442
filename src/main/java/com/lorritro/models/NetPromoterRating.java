/*
 * Pairs an integer rating with the shopkeeper id it belongs to; the rating is an int and reads 0
 * until set.
 */
package com.lorritro.models;

public class NetPromoterRating {
    private int rating;
    private String shopKeeperId;

    public int getRating() {
        return rating;
    }

    public String getShopKeeperId() {
        return shopKeeperId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setShopKeeperId(String shopKeeperId) {
        this.shopKeeperId = shopKeeperId;
    }
}
