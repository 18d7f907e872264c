/*
 * Holds one entry of the course lists, a course or a book, with its id, title, type, picture,
 * duration, counts, price, sales data, purchase flag and teachers. It also serves as a multi-type
 * list item: getItemType turns is_book into one of two constants, so an adapter picks the matching
 * row layout.
 */
package com.melnono.data.home.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A course or book of the course lists (home feed, categories, search, collections).
 */
public class DiscoveryCourseListBean implements Serializable, MultiItemEntity {

    /**
     * Item types for the multi-type list adapters.
     */
    public static final int COURSE = 1;
    public static final int BOOK = 2;

    private int id;
    private String title;
    /**
     * "live" or "video" for a course.
     */
    private String type;
    private String course_picture;
    private String duration;
    private int task_num;
    /**
     * "免费" for a free course.
     */
    private String price;
    /**
     * Because a limit of 0 or less means no limit, places left (e.g. a limit of 50 with 48 sold
     * leaves 2) only make sense after checking that limit_num is above 0.
     */
    private int sold_num;
    /**
     * 0 or less when purchases are not limited.
     */
    private int limit_num;
    private int course_num;
    /**
     * A list of strings, null until set and returned as stored.
     */
    private List<String> sold_type;
    private boolean is_purchased;
    /**
     * getItemType reads only this flag, so type ("live" or "video") plays no part in choosing the
     * row layout; an entry whose is_book is false shows as a course.
     */
    private boolean is_book;
    /**
     * Null until set and returned as stored, not copied.
     */
    private List<TeachersBean> teachers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSold_num() {
        return sold_num;
    }

    public void setSold_num(int sold_num) {
        this.sold_num = sold_num;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public int getCourse_num() {
        return course_num;
    }

    public void setCourse_num(int course_num) {
        this.course_num = course_num;
    }

    public List<String> getSold_type() {
        return sold_type;
    }

    public void setSold_type(List<String> sold_type) {
        this.sold_type = sold_type;
    }

    public boolean isIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(boolean is_purchased) {
        this.is_purchased = is_purchased;
    }

    public boolean isIs_book() {
        return is_book;
    }

    public void setIs_book(boolean is_book) {
        this.is_book = is_book;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeachersBean> teachers) {
        this.teachers = teachers;
    }

    /**
     * is_book true gives BOOK (2), otherwise COURSE (1), the types HomePageAdapter registers.
     */
    @Override
    public int getItemType() {
        // If is_book is never set it stays false, so the item falls back to COURSE.
        return is_book ? BOOK : COURSE;
    }
}
