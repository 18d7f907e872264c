/*
 * Holds a sign-in detail response as a total day count and four sections: daily, specify, mock and
 * online. Daily and specify use the same field layout in two separate classes. Mock and online
 * share SignInMokaobean, whose parts list breaks results down by SignInMokaoPartBean. All classes
 * are Serializable with plain accessors and no checks, so every nested object and list stays null
 * until set.
 */
package com.melnono.data.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * 签到详情响应数据
 */
public class SignInDetailBean implements Serializable{

    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    private int all_days;
    private SignInDailyBean daily_info;
    private SignInSpecifyBean specify_info;
    /**
     * mock_info and online_info have the same type, so code that renders one section can render
     * the other unchanged.
     */
    private SignInMokaobean mock_info;
    private SignInMokaobean online_info;

    public SignInSpecifyBean getSpecify_info() {
        return specify_info;
    }

    public void setSpecify_info(SignInSpecifyBean specify_info) {
        this.specify_info = specify_info;
    }

    public SignInMokaobean getMock_info() {
        return mock_info;
    }

    public void setMock_info(SignInMokaobean mock_info) {
        this.mock_info = mock_info;
    }

    public SignInMokaobean getOnline_info() {
        return online_info;
    }

    public void setOnline_info(SignInMokaobean online_info) {
        this.online_info = online_info;
    }

    public int getAll_days() {
        return all_days;
    }

    public SignInDailyBean getDaily_info() {
        return daily_info;
    }

    public void setAll_days(int all_days) {
        this.all_days = all_days;
    }

    public void setDaily_info(SignInDailyBean daily_info) {
        this.daily_info = daily_info;
    }

    /**
     * Static nested, so it can be built and serialized without an enclosing SignInDetailBean,
     * unlike the month entries in SignInCalendarBean.
     */
    public static class SignInDailyBean implements Serializable{

        private String title;
        /**
         * Counts and rates are kept as strings, so any arithmetic needs parsing first; a missing
         * or non-numeric value only fails at that point.
         */
        private String question_num;
        private String right_num;
        private String right_rate;
        /**
         * A duration is split into three string parts. A total in seconds is hours*3600 +
         * minute*60 + second, so "1", "5", "30" give 3930.
         */
        private String hours;
        private String minute;
        private String second;
        /**
         * answer_rate and answer_num are stored apart from right_rate and right_num; no pair is
         * computed from another here.
         */
        private String answer_rate;
        private String answer_num;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setQuestion_num(String question_num) {
            this.question_num = question_num;
        }

        public String getQuestion_num() {
            return question_num;
        }

        public void setRight_num(String right_num) {
            this.right_num = right_num;
        }

        public String getRight_num() {
            return right_num;
        }

        public void setRight_rate(String right_rate) {
            this.right_rate = right_rate;
        }

        public String getRight_rate() {
            return right_rate;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public String getHours() {
            return hours;
        }

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public String getSecond() {
            return second;
        }

        public void setSecond(String second) {
            this.second = second;
        }

        public void setAnswer_rate(String answer_rate) {
            this.answer_rate = answer_rate;
        }

        public String getAnswer_rate() {
            return answer_rate;
        }

        public void setAnswer_num(String answer_num) {
            this.answer_num = answer_num;
        }

        public String getAnswer_num() {
            return answer_num;
        }
    }

    /**
     * Differs from the daily section by having a score and parts instead of answer fields.
     */
    public static class SignInMokaobean implements Serializable{
        private String title;
        private String question_num;
        private String right_num;
        private String right_rate;
        private String hours;
        private String minute;
        private String second;
        /**
         * A string like the other results, and it is not derived here from the part results.
         */
        private String score;

        /**
         * Null until set; when present, each entry carries the question count, right count and
         * right rate for one part.
         */
        private List<SignInMokaoPartBean> parts;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setQuestion_num(String question_num) {
            this.question_num = question_num;
        }

        public String getQuestion_num() {
            return question_num;
        }

        public void setRight_num(String right_num) {
            this.right_num = right_num;
        }

        public String getRight_num() {
            return right_num;
        }

        public void setRight_rate(String right_rate) {
            this.right_rate = right_rate;
        }

        public String getRight_rate() {
            return right_rate;
        }

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public String getMinute() {
            return minute;
        }


        public void setSecond(String second) {
            this.second = second;
        }

        public String getSecond() {
            return second;
        }

        public List<SignInMokaoPartBean> getParts() {
            return parts;
        }

        public void setParts(List<SignInMokaoPartBean> parts) {
            this.parts = parts;
        }
    }

    /**
     * Identifies a part by both id and name, as strings; nothing here ties its totals to those of
     * the parent section.
     */
    public static class SignInMokaoPartBean implements Serializable{
        private String id;
        private String name;
        private String question_num;
        private String right_num;
        private String right_rate;
        public void setId(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }

        public String getQuestion_num() {
            return question_num;
        }

        public void setQuestion_num(String question_num) {
            this.question_num = question_num;
        }

        public String getRight_rate() {
            return right_rate;
        }

        public void setRight_rate(String right_rate) {
            this.right_rate = right_rate;
        }

        public String getRight_num() {
            return right_num;
        }

        public void setRight_num(String right_num) {
            this.right_num = right_num;
        }
    }


    /**
     * Same field set as SignInDailyBean.
     */
    public static class SignInSpecifyBean implements Serializable{

        /**
         * A distinct class from SignInDailyBean, so a field change in one does not carry over to
         * the other; both must be edited together to stay aligned.
         */
        private String title;
        private String question_num;
        private String right_num;
        private String right_rate;
        private String hours;
        private String minute;
        private String second;
        /**
         * Like the daily section, it stores answer fields where the mock layout has score and
         * parts.
         */
        private String answer_rate;
        private String answer_num;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRight_rate() {
            return right_rate;
        }

        public void setRight_rate(String right_rate) {
            this.right_rate = right_rate;
        }

        public String getRight_num() {
            return right_num;
        }

        public void setRight_num(String right_num) {
            this.right_num = right_num;
        }

        public String getQuestion_num() {
            return question_num;
        }

        public void setQuestion_num(String question_num) {
            this.question_num = question_num;
        }

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public String getSecond() {
            return second;
        }

        public void setSecond(String second) {
            this.second = second;
        }

        public void setAnswer_num(String answer_num) {
            this.answer_num = answer_num;
        }

        public String getAnswer_num() {
            return answer_num;
        }

        public String getAnswer_rate() {
            return answer_rate;
        }

        public void setAnswer_rate(String answer_rate) {
            this.answer_rate = answer_rate;
        }
    }
}
