/*
 * Holds a teacher's profile (nickname, avatar, school, education, years, score and intro) together
 * with a list of CourseListBean entries, each a course id, name, review score and review count.
 * Data enters through setters and leaves through getters unchanged; the list and every string are
 * null until set.
 */
package com.melnono.data.course.model;

import java.io.Serializable;
import java.util.List;

/**
 * 老师详情: the teacher profile and one page of their courses with ratings.
 */
public class TeacherDetailsBean implements Serializable {

    private String nickname;
    private String avatar;
    private String school;
    private String education;
    /**
     * An int that reads 0 when never set, so a missing value looks the same as zero years.
     */
    private int teacher_age;
    /**
     * The teacher's score is text, while each course's review_score is an int out of 10, so
     * comparing or averaging them needs this one parsed first.
     */
    private String score;
    private String common_intro;
    /**
     * The getter returns the stored list, not a copy, so edits made through it reach this bean.
     */
    private List<CourseListBean> course_list;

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

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public int getTeacher_age() {
        return teacher_age;
    }

    public void setTeacher_age(int teacher_age) {
        this.teacher_age = teacher_age;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCommon_intro() {
        return common_intro;
    }

    public void setCommon_intro(String common_intro) {
        this.common_intro = common_intro;
    }

    public List<CourseListBean> getCourse_list() {
        return course_list;
    }

    public void setCourse_list(List<CourseListBean> course_list) {
        this.course_list = course_list;
    }

    /**
     * A course of the teacher with its rating.
     */
    public static class CourseListBean implements Serializable {

        /**
         * The class (lesson) id.
         */
        private int id;
        private String name;
        /**
         * Out of 10.
         */
        private int review_score;
        /**
         * Stored apart from review_score; nothing here derives one from the other.
         */
        private int review_number;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getReview_score() {
            return review_score;
        }

        public void setReview_score(int review_score) {
            this.review_score = review_score;
        }

        public int getReview_number() {
            return review_number;
        }

        public void setReview_number(int review_number) {
            this.review_number = review_number;
        }
    }
}
