/*
 * Holds the figures for paying an order: the amount due, the coins applied, their money value and
 * the coupon discount, stored and returned as given with no arithmetic of its own.
 */
package com.melnono.data.course.model;

import java.io.Serializable;

/**
 * 订单金额: the payable amount after coins and coupon.
 */
public class OrderAmountBean implements Serializable {

    private double amount;
    /**
     * Coins are counted as an int, while the money fields are doubles; adding doubles can drift,
     * e.g. 0.1 + 0.2 gives 0.30000000000000004, so round before showing a sum.
     */
    private int coin;
    private double coin_amount;
    private double coupon_discount;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public double getCoin_amount() {
        return coin_amount;
    }

    public void setCoin_amount(double coin_amount) {
        this.coin_amount = coin_amount;
    }

    public double getCoupon_discount() {
        return coupon_discount;
    }

    public void setCoupon_discount(double coupon_discount) {
        this.coupon_discount = coupon_discount;
    }
}
