/*
 * Holds the coin screen's data: a whole-number balance and a list of entries. Each entry keeps its
 * title, signed amount and creation time as strings. The nested entry class is Serializable as
 * well, which Java serialization of the outer bean needs for every element of tasks.
 */
package com.melnono.data.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的金币: the balance and one page of income or expense entries.
 */
public class MyCoinBean implements Serializable {

    /**
     * An int, so a missing value reads as 0, never null.
     */
    private int total_coin;
    /**
     * Null until setTasks is called, so check it before iterating.
     */
    private List<UserCoinBean> tasks;

    public int getTotal_coin() {
        return total_coin;
    }

    public void setTotal_coin(int total_coin) {
        this.total_coin = total_coin;
    }

    public List<UserCoinBean> getTasks() {
        return tasks;
    }

    public void setTasks(List<UserCoinBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * One coin entry.
     */
    public static class UserCoinBean implements Serializable {

        private String title;
        /**
         * Signed amount as display text.
         */
        private String amount;
        private String created_at;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
