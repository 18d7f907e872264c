/*
 * Holds a user's profile: id, mobile, nickname, avatar, student number, coin and coupon counts,
 * VIP flag and two measures of VIP time left. Every accessor is a bare field read or write.
 */
package com.melnono.data.user.model;

import java.io.Serializable;

/**
 * 用户基本信息, also the user_info of the login results.
 */
public class BaseInfoBean implements Serializable {

    private int id;
    /**
     * Kept as a string, so leading zeros are preserved.
     */
    private String mobile;
    private String nickname;
    private String avatar;
    /**
     * Student number.
     */
    private String stu_id;
    /**
     * Counts default to 0 when unset, so a missing value reads as none rather than failing.
     */
    private int coin;
    private int coupon;
    /**
     * Stored apart from the remaining time; the bean does not derive one from the other.
     */
    private boolean is_vip;
    /**
     * Whole days of VIP left.
     */
    private int vip_remain_date;
    /**
     * Seconds of VIP left.
     */
    private long vip_remain_second;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStu_id() {
        return stu_id;
    }

    public void setStu_id(String stu_id) {
        this.stu_id = stu_id;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * Whole days only; it and the seconds field are stored separately rather than computed from
     * each other here.
     */
    public int getVip_remain_date() {
        return vip_remain_date;
    }

    public void setVip_remain_date(int vip_remain_date) {
        this.vip_remain_date = vip_remain_date;
    }

    /**
     * Seconds left, e.g. 90061 is 1 day, 1 hour, 1 minute and 1 second (86400 + 3600 + 60 + 1); a
     * long, so large spans fit.
     */
    public long getVip_remain_second() {
        return vip_remain_second;
    }

    public void setVip_remain_second(long vip_remain_second) {
        this.vip_remain_second = vip_remain_second;
    }
}
