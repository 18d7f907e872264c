/*
 * Holds one response of a lesson's rating page: the teacher's score, the rating count, whether the
 * current user has already rated, the star distribution and one page of comments. Two nested
 * serializable beans carry the star counts and the comments, and every field has a snake_case
 * getter and setter.
 */
package com.melnono.data.course.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课时评价: the teacher's overall score, the star distribution and one page of comments.
 */
public class CourseCommentBean implements Serializable {

    /**
     * The overall score is an int, while each comment's score is a float out of 10.
     */
    private int score;
    /**
     * info holds only one page of comments, so its size can be smaller than count.
     */
    private int count;
    /**
     * Greater than 0 once the user has rated this lesson.
     */
    private int is_commented;
    private StarBean star;
    /**
     * Stays null until it is set, so check it before iterating.
     */
    private List<InfoBean> info;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIs_commented() {
        return is_commented;
    }

    public void setIs_commented(int is_commented) {
        this.is_commented = is_commented;
    }

    public StarBean getStar() {
        return star;
    }

    public void setStar(StarBean star) {
        this.star = star;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * How many ratings gave 1 to 5 stars.
     */
    public static class StarBean implements Serializable {

        /**
         * Each field counts the ratings at one star level, and their sum gives the total. For
         * example, counts of 2, 0, 1, 3 and 4 add up to 10 ratings, and 4 of those 10, or 40%, are
         * five-star.
         */
        private int star_1;
        private int star_2;
        private int star_3;
        private int star_4;
        private int star_5;

        public int getStar_1() {
            return star_1;
        }

        public void setStar_1(int star_1) {
            this.star_1 = star_1;
        }

        public int getStar_2() {
            return star_2;
        }

        public void setStar_2(int star_2) {
            this.star_2 = star_2;
        }

        public int getStar_3() {
            return star_3;
        }

        public void setStar_3(int star_3) {
            this.star_3 = star_3;
        }

        public int getStar_4() {
            return star_4;
        }

        public void setStar_4(int star_4) {
            this.star_4 = star_4;
        }

        public int getStar_5() {
            return star_5;
        }

        public void setStar_5(int star_5) {
            this.star_5 = star_5;
        }
    }

    /**
     * One comment.
     */
    public static class InfoBean implements Serializable {

        private int id;
        private String name;
        /**
         * Out of 10; the rating bar shows half of it.
         */
        private float score;
        private String comment;
        /**
         * The date is shown as sent and is not parsed here.
         */
        private String date;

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

        /**
         * A stored score of 7 out of 10 appears as 3.5 stars on the rating bar.
         */
        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
