/*
 * Wraps the ranking list of an online mock exam; each entry holds a place, score, correct rate,
 * time used split into hours, minutes and seconds, a current-user flag and contact fields. Getters
 * return fields as stored, so absent strings and the list read as null.
 */
package com.melnono.data.question.model;

import java.io.Serializable;
import java.util.List;

/**
* 在线模考排名信息bean
*/

public class MokaoRankingBean implements Serializable {

    /**
     * Null when the response has no list, so callers check it before iterating.
     */
    private List<RankingItemBean> ranking_list;

    /**
     * 排行榜数据
     */
    public List<RankingItemBean> getRanking_list() {
        return ranking_list;
    }

    public void setRanking_list(List<RankingItemBean> ranking_list) {
        this.ranking_list = ranking_list;
    }

    /**
     * One ranking row. Numbers that need formatting, such as score and right_rate, arrive as
     * strings.
     */
    public static class RankingItemBean implements Serializable{
        /**
         * 名次
         */
        private int seq;

        /**
         * 分数
         */
        private String score;

        /**
         * 答对率
         */
        private String right_rate;

        /**
         * 答题用时 小时
         */
        private int hour;

        /**
         * 答题用时 分钟
         */
        private int minute;

        /**
         * 答题用时 秒
         */
        private int second;

        /**
         * 是不是本人
         */
        private boolean is_current_user;

        /**
         * 真实姓名
         */
        private String real_name;

        /**
         * 手机号
         */
        private String mobile;

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        /**
         * Defaults to false when the flag is missing from the response.
         */
        public boolean isIs_current_user() {
            return is_current_user;
        }

        /**
         * The time used is split into three ints, not one total. For example, 1, 5 and 30 come to
         * 1*3600 + 5*60 + 30 = 3930 seconds when combined.
         */
        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public int getSecond() {
            return second;
        }

        /**
         * seq is an int place here, while AnswerCardbean keeps its seq as a String.
         */
        public int getSeq() {
            return seq;
        }

        public void setIs_current_user(boolean is_current_user) {
            this.is_current_user = is_current_user;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public void setScore(String score) {
            this.score = score;
        }


        public void setRight_rate(String right_rate) {
            this.right_rate = right_rate;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;

        }

        public String getMobile() {
            return mobile;
        }

        public String getRight_rate() {
            return right_rate;
        }

        public String getScore() {
            return score;
        }
    }

}
