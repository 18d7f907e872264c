/*
 * Holds one row of the order lists and tells a multi-type list adapter which layout to use. Most
 * fields match SpellDetailBean's. It adds an id, sn, the order type's name, two tab flags and a
 * logistic code. As a MultiItemEntity of the BaseRecyclerViewAdapterHelper library, each item's
 * getItemType is what the adapter reads to pick a layout. Here only is_book decides it, so a book
 * order still counts as BOOK even if its course fields are filled.
 */
package com.melnono.data.user.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melnono.data.home.model.TeachersBean;

import java.io.Serializable;
import java.util.List;

/**
 * A course order of the order lists (completed orders, pending group orders).
 */
public class TospellListBean implements Serializable, MultiItemEntity {

    /**
     * Item types for the multi-type list adapters.
     */
    public static final int COURSE = 1;
    /**
     * BOOK and COURSE must keep distinct values, because the adapter maps each item-type value to
     * one layout.
     */
    public static final int BOOK = 2;

    /**
     * An int that defaults to 0 when absent, which a caller cannot tell apart from a real id of 0.
     */
    private int id;
    private String sn;
    /**
     * "live" or "video" for a course.
     */
    private String type;
    private String order_type;
    private String order_type_name;
    /**
     * Group state, e.g. "success" or "failure" (expired).
     */
    private String pindan_status;
    private String invite_code;
    /**
     * The tabs of the course screen default to 1 (shown) when the response leaves them out.
     */
    private int live_tab_status = 1;
    /**
     * The field initializer gives it the same default of 1 as live_tab_status. A response that
     * sends 0 replaces it.
     */
    private int playback_tab_status = 1;
    /**
     * The only input of getItemType. It is false when the key is missing, which makes the row a
     * COURSE (1).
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
     * Defaults to 0 when the key is missing.
     */
    private int still_need;
    /**
     * Whole seconds as an int, with no timestamp stored. Any countdown can only run from when the
     * bean was filled.
     */
    private int expired_remian_seconds;
    /**
     * Empty until the book is shipped.
     */
    private String logistic_code;
    /**
     * Null until set. It shares the TeachersBean type with SpellDetailBean's teachers.
     */
    private List<TeachersBean> teachers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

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

    public String getOrder_type_name() {
        return order_type_name;
    }

    public void setOrder_type_name(String order_type_name) {
        this.order_type_name = order_type_name;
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

    public int getLive_tab_status() {
        return live_tab_status;
    }

    public void setLive_tab_status(int live_tab_status) {
        this.live_tab_status = live_tab_status;
    }

    public int getPlayback_tab_status() {
        return playback_tab_status;
    }

    public void setPlayback_tab_status(int playback_tab_status) {
        this.playback_tab_status = playback_tab_status;
    }

    /**
     * Named isIs_book by the JavaBean pattern of "is" plus the name of the boolean field is_book.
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

    public String getLogistic_code() {
        return logistic_code;
    }

    public void setLogistic_code(String logistic_code) {
        this.logistic_code = logistic_code;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeachersBean> teachers) {
        this.teachers = teachers;
    }

    /**
     * is_book true gives BOOK (2), otherwise COURSE (1), the types the order adapters register.
     */
    @Override
    public int getItemType() {
        // Evaluated on every call, so a later setIs_book changes the type the adapter reads the
        // next time it asks.
        return is_book ? BOOK : COURSE;
    }
}
