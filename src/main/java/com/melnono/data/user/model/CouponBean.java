/*
 * Describes one coupon returned by getCouponList. Every value, including rate, deadline and
 * receive_time, is kept as an unparsed String, so callers must convert them before doing any
 * arithmetic or date comparison.
 */
package com.melnono.data.user.model;

import java.io.Serializable;

public class CouponBean implements Serializable{

    private String code;
    private String deadline;
    private String rate;
    private String receive_time;
    private String status;
    private String target_type;
    /**
     * This is the only public field and the only one without accessors. It starts false, the same
     * default an unset boolean would have, and none of the setters touch it.
     */
    public boolean showDate=false;

    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getRate() {
        return rate;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public String getStatus() {
        return status;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }
}
