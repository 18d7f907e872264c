/*
 * Holds what creating a course order returns: the order number, its state and type, the course id,
 * the coins used with their money value, the amount and the usable coupon count. Values go in
 * through setters and come out through getters, with no checks or logic between.
 */
package com.melnono.data.course.model;

import java.io.Serializable;

/**
 * 创建订单结果: status is "created", "paid", "refunding" or a cancel state.
 */
public class CreatedCourseOrderBean implements Serializable {

    private String sn;
    private String status;
    private String type;
    private int course_id;
    private int coin;
    /**
     * Named in camel case, so its bean property is coinAmount, not coin_amount as in
     * OrderAmountBean; a binder that matches property names exactly fills each one from a
     * different key.
     */
    private double coinAmount;
    private double amount;
    /**
     * Coupons usable for this order.
     */
    private int coupon_num;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public double getCoinAmount() {
        return coinAmount;
    }

    public void setCoinAmount(double coinAmount) {
        this.coinAmount = coinAmount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(int coupon_num) {
        this.coupon_num = coupon_num;
    }
}
