/*
 * Gathers the getMakeCoin result: a total_coin count, a list of NewTaskBean progress entries and a
 * list of DailyTaskBean entries. The new_task field and its accessors sit between the other
 * fields, which changes nothing, since Java members can appear in any order.
 */
package com.melnono.data.user.model;

import java.io.Serializable;
import java.util.List;

public class MakeCoinBean implements Serializable{

    private int total_coin;


    private List<NewTaskBean> new_task;
    public void setNew_task(List<NewTaskBean> new_task) {
        this.new_task = new_task;
    }
    public List<NewTaskBean> getNew_task() {
        return new_task;
    }
    private List<DailyTaskBean> tasks;

    public void setTotal_coin(int total_coin) {
        this.total_coin = total_coin;
    }

    public void setTasks(List<DailyTaskBean> tasks) {
        this.tasks = tasks;
    }

    public int getTotal_coin() {
        return total_coin;
    }

    public List<DailyTaskBean> getTasks() {
        return tasks;
    }

    /**
     * Stores all_tasks and finished_tasks as separate counts and computes no ratio. A caller
     * showing progress such as 2 of 5 divides them itself and must handle an all_tasks of 0.
     */
    public class NewTaskBean implements Serializable{

        private String title;
        private int all_tasks;
        private int finished_tasks;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public int getAll_tasks() {
            return all_tasks;
        }

        public int getFinished_tasks() {
            return finished_tasks;
        }

        public void setAll_tasks(int all_tasks) {
            this.all_tasks = all_tasks;
        }

        public void setFinished_tasks(int finished_tasks) {
            this.finished_tasks = finished_tasks;
        }
    }

    /**
     * Each daily task pairs a coin amount with an is_done flag; coin reads 0 and is_done reads
     * false if they were never set.
     */
    public class DailyTaskBean implements Serializable{

        private int coin;
        private String title;
        private boolean is_done;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setIs_done(boolean is_done) {
            this.is_done = is_done;
        }

        public boolean isIs_done() {
            return is_done;
        }
    }
}
