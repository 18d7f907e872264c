/*
 * Holds the detail of one order in plain fields with getters and setters and no logic of its own.
 * The scalar fields describe the course (type, title, picture, duration, task count), the price
 * (amount and total_price as text, coin_amount and coupin_discount as ints) and the group state
 * (pindan_status, still_need, remaining seconds, invite code). Two nested Serializable classes
 * hold a book order's shipping address and the group's members. Field names, typos included,
 * follow the response's keys.
 */
package com.melnono.data.user.model;

import com.melnono.data.home.model.TeachersBean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情 of a group (拼团), likes (集赞) or normal order.
 */
public class SpellDetailBean implements Serializable {

    /**
     * "live" or "video" for a course.
     */
    private String type;
    /**
     * "pintuan", "jizan" or normal.
     */
    private String order_type;
    private String pindan_status;
    private String invite_code;
    /**
     * False by default, so a response without this key reads as a non-book order.
     */
    private boolean is_book;
    private String title;
    private String course_picture;
    private String duration;
    /**
     * An int, so a missing value reads as 0.
     */
    private int task_num;
    /**
     * "免费" for a free order.
     */
    private String amount;
    /**
     * Kept as text like amount, so no arithmetic happens here. Only coin_amount and
     * coupin_discount beside it are numbers.
     */
    private String total_price;
    /**
     * Whole number, 0 when absent.
     */
    private int coin_amount;
    /**
     * Coupon discount (the key is spelled "coupin" by the server).
     */
    private int coupin_discount;
    /**
     * People still needed to complete the group.
     */
    private int still_need;
    /**
     * Seconds left, as an int, with no timestamp stored beside it. A countdown can only start from
     * the moment the bean was filled. For example, 90 means one and a half minutes from then.
     */
    private int expired_remian_seconds;
    /**
     * Null until set, so read it only after a null check.
     */
    private AddressBean address;
    /**
     * Null until set. Each element is the home module's TeachersBean.
     */
    private List<TeachersBean> teachers;
    /**
     * Null until set. It holds one PintunStaffBean per member sent.
     */
    private List<PintunStaffBean> pintun_staff;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getPindan_status() {
        return pindan_status;
    }

    public void setPindan_status(String pindan_status) {
        this.pindan_status = pindan_status;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    /**
     * Named isIs_book because the JavaBean pattern for a boolean is "is" plus the field name, and
     * the field is is_book.
     */
    public boolean isIs_book() {
        return is_book;
    }

    public void setIs_book(boolean is_book) {
        this.is_book = is_book;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourse_picture() {
        return course_picture;
    }

    public void setCourse_picture(String course_picture) {
        this.course_picture = course_picture;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getTask_num() {
        return task_num;
    }

    public void setTask_num(int task_num) {
        this.task_num = task_num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public int getCoin_amount() {
        return coin_amount;
    }

    public void setCoin_amount(int coin_amount) {
        this.coin_amount = coin_amount;
    }

    public int getCoupin_discount() {
        return coupin_discount;
    }

    public void setCoupin_discount(int coupin_discount) {
        this.coupin_discount = coupin_discount;
    }

    public int getStill_need() {
        return still_need;
    }

    public void setStill_need(int still_need) {
        this.still_need = still_need;
    }

    public int getExpired_remian_seconds() {
        return expired_remian_seconds;
    }

    public void setExpired_remian_seconds(int expired_remian_seconds) {
        this.expired_remian_seconds = expired_remian_seconds;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeachersBean> teachers) {
        this.teachers = teachers;
    }

    public List<PintunStaffBean> getPintun_staff() {
        return pintun_staff;
    }

    public void setPintun_staff(List<PintunStaffBean> pintun_staff) {
        this.pintun_staff = pintun_staff;
    }

    /**
     * Shipping address of a book order.
     */
    public static class AddressBean implements Serializable {

        /**
         * Name, phone and address are three separate strings, each null until set.
         */
        private String receiver;
        private String receiver_phone;
        private String receiver_address;

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getReceiver_phone() {
            return receiver_phone;
        }

        public void setReceiver_phone(String receiver_phone) {
            this.receiver_phone = receiver_phone;
        }

        public String getReceiver_address() {
            return receiver_address;
        }

        public void setReceiver_address(String receiver_address) {
            this.receiver_address = receiver_address;
        }
    }

    /**
     * A member of the group.
     */
    public static class PintunStaffBean implements Serializable {

        /**
         * Two strings for one member, each null until set.
         */
        private String nickname;
        private String avatar;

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
    }
}
