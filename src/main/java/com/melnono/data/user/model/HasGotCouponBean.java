/*
 * Records one coupon already received, as a numeric id plus receive_time text, for the list that
 * getCoupons returns; id reads 0 if it was never set.
 */
package com.melnono.data.user.model;

import java.io.Serializable;

public class HasGotCouponBean implements Serializable {

    private int id;
    private String receive_time;

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;

    }
    public String getReceive_time() {
        return receive_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
