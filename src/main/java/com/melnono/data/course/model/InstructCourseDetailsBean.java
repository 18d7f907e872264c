/*
 * Describes an in-person course as its content text plus a list of GoodsBean classes that can be
 * booked. Each class has a name, code, price, exam type, subjects, time, place, lesson count and
 * size limit, with flags for stay, meals and a protocol plus its text. Both types only store
 * values through setters and return them through getters; nothing is checked or derived.
 */
package com.melnono.data.course.model;

import java.io.Serializable;
import java.util.List;

/**
 * 面授课程详情: the course description and its goods (classes that can be booked).
 */
public class InstructCourseDetailsBean implements Serializable {

    private String course_content;
    /**
     * Null until setGoods runs; the getter hands back the stored list itself, so changes made
     * through it change this bean.
     */
    private List<GoodsBean> goods;

    public String getCourse_content() {
        return course_content;
    }

    public void setCourse_content(String course_content) {
        this.course_content = course_content;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    /**
     * One bookable class.
     */
    public static class GoodsBean implements Serializable {

        private String goods_name;
        private String goods_code;
        /**
         * Kept as text, not a number: any sum or comparison of prices has to parse it first, and a
         * value that is not numeric fails at that point.
         */
        private String goods_price;
        private String exam_type;
        private String subjects;
        private String class_time;
        private String class_place;
        /**
         * Both counts are ints that read 0 when never set, which cannot be told apart from a real
         * 0.
         */
        private int lessons;
        private int max_people_number;
        /**
         * Each is_ flag has accessors in the form isIs_stay and setIs_stay, so its bean property
         * keeps the full name, e.g. is_stay; renaming an accessor renames the property.
         */
        private boolean is_stay;
        private boolean is_meal;
        /**
         * Stored apart from protocol_content; nothing here keeps the flag and the text in step, so
         * a true flag may come with a null text.
         */
        private boolean is_protocol;
        private String protocol_content;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_code() {
            return goods_code;
        }

        public void setGoods_code(String goods_code) {
            this.goods_code = goods_code;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getExam_type() {
            return exam_type;
        }

        public void setExam_type(String exam_type) {
            this.exam_type = exam_type;
        }

        public String getSubjects() {
            return subjects;
        }

        public void setSubjects(String subjects) {
            this.subjects = subjects;
        }

        public String getClass_time() {
            return class_time;
        }

        public void setClass_time(String class_time) {
            this.class_time = class_time;
        }

        public String getClass_place() {
            return class_place;
        }

        public void setClass_place(String class_place) {
            this.class_place = class_place;
        }

        public int getLessons() {
            return lessons;
        }

        public void setLessons(int lessons) {
            this.lessons = lessons;
        }

        public int getMax_people_number() {
            return max_people_number;
        }

        public void setMax_people_number(int max_people_number) {
            this.max_people_number = max_people_number;
        }

        public boolean isIs_stay() {
            return is_stay;
        }

        public void setIs_stay(boolean is_stay) {
            this.is_stay = is_stay;
        }

        public boolean isIs_meal() {
            return is_meal;
        }

        public void setIs_meal(boolean is_meal) {
            this.is_meal = is_meal;
        }

        public boolean isIs_protocol() {
            return is_protocol;
        }

        public void setIs_protocol(boolean is_protocol) {
            this.is_protocol = is_protocol;
        }

        public String getProtocol_content() {
            return protocol_content;
        }

        public void setProtocol_content(String protocol_content) {
            this.protocol_content = protocol_content;
        }
    }
}
