/*
 * Holds the full detail record of one course as plain mutable state: identity and display text,
 * purchase options for single buys, jizan and pintuan, prices kept as decimal strings, favourite
 * and purchase flags, tab statuses, teachers, a grouped schedule, open groups and price packages.
 * No method computes anything; every getter returns the field as stored and every setter
 * overwrites it. Fields missing from the sample above, such as task_num, can_single or discount,
 * keep the Java defaults 0, false or null until set. Two nested static types, PintuanListBean and
 * PackageBean, hold the group and package entries.
 */
package com.melnono.data.course.model;

import com.melnono.data.home.model.TeachersBean;

import java.io.Serializable;
import java.util.List;

public class CourseDetailsBean implements Serializable {


    /**
     * id : 20
     * cover : https://cdn.example/tiku/misc/operate_images/2017/11/17/20171117123940825.jpg?imageMogr2/thumbnail/108x108
     * pindan_status : null
     * title : 2018国考面试脱产视频
     * duration : 2017-11-17~2018-09-30
     * course_type : f
     * single_purchase_order_num : 99
     * can_pintuan : true
     * pintuan_order_num : 100
     * pintuan_need : 4
     * is_free : false
     * price : 0.10
     * fav_num : 3
     * pintuan_price : 0.10
     * summary : 面试这块加油，看电影
     * is_purchased : true
     * is_favor : false
     * type : course
     * pintuan_num : 1
     * status : publish
     * limit_num : 0
     * teachers : [{"id":16,"name":"教师甲","nickname":"甲老师","profile":"http://cdn.example/tiku/misc/avatar/w300/h300/20171102/ecd8ecf3246666e47cd470285757014b.png"},{"id":1,"name":"教师乙","nickname":"乙老师","profile":"http://cdn.example/tiku/misc/avatar/w300/h300/default/2017082010273575.jpg"}]
     * schedule : [{"time":"2017-09-01~2017-09-21","list":[{"title":"2017年国考面试脱产视频班（第12课）","day":"2017-09-14","teacher":{"id":16,"profile":"http://cdn.example/tiku/misc/avatar/original/20171102/ecd8ecf3246666e47cd470285757014b.png","nickname":"甲老师","name":"教师甲"}},{"title":"2017年国考面试脱产视频班（第11课）","day":"2017-09-13","teacher":{"id":16,"profile":"http://cdn.example/tiku/misc/avatar/original/20171102/ecd8ecf3246666e47cd470285757014b.png","nickname":"甲老师","name":"教师甲"}},{"title":"2017年国考面试脱产视频班（第10课）","day":"2017-09-05","teacher":{"id":16,"profile":"http://cdn.example/tiku/misc/avatar/original/20171102/ecd8ecf3246666e47cd470285757014b.png","nickname":"甲老师","name":"教师甲"}},{"title":"2017年国考面试脱产视频班（第9课）","day":"2017-09-04","teacher":{"id":16,"profile":"http://cdn.example/tiku/misc/avatar/original/20171102/ecd8ecf3246666e47cd470285757014b.png","nickname":"甲老师","name":"教师甲"}},{"title":"2017年国考面试脱产视频班（第8课）","day":"2017-09-03","teacher":{"id":16,"profile":"http://cdn.example/tiku/misc/avatar/original/20171102/ecd8ecf3246666e47cd470285757014b.png","nickname":"甲老师","name":"教师甲"}},{"title":"2017年国考面试脱产视频班（第7课）","day":"2017-09-01","teacher":{"id":16,"profile":"http://cdn.example/tiku/misc/avatar/original/20171102/ecd8ecf3246666e47cd470285757014b.png","nickname":"甲老师","name":"教师甲"}}]},{"time":"2017-08-01~2017-08-31","list":[{"title":"2017年国考面试脱产视频班（第6课）","day":"2017-08-30","teacher":{"id":1,"profile":"http://cdn.example/tiku/misc/avatar/original/default/2017082010273575.jpg","nickname":"乙老师","name":"教师乙"}},{"title":"2017年国考面试脱产视频班（第5课）","day":"2017-08-29","teacher":{"id":16,"profile":"http://cdn.example/tiku/misc/avatar/original/20171102/ecd8ecf3246666e47cd470285757014b.png","nickname":"甲老师","name":"教师甲"}},{"title":"2017年国考面试脱产视频班（第4课）","day":"2017-08-28","teacher":{"id":1,"profile":"http://cdn.example/tiku/misc/avatar/original/default/2017082010273575.jpg","nickname":"乙老师","name":"教师乙"}},{"title":"2017年国考面试脱产视频班（第3课）","day":"2017-08-27","teacher":{"id":16,"profile":"http://cdn.example/tiku/misc/avatar/original/20171102/ecd8ecf3246666e47cd470285757014b.png","nickname":"甲老师","name":"教师甲"}},{"title":"2017年国考面试脱产视频班（第2课）","day":"2017-08-24","teacher":{"id":16,"profile":"http://cdn.example/tiku/misc/avatar/original/20171102/ecd8ecf3246666e47cd470285757014b.png","nickname":"甲老师","name":"教师甲"}},{"title":"2017年国考面试脱产视频班（第1课）","day":"2017-08-21","teacher":{"id":16,"profile":"http://cdn.example/tiku/misc/avatar/original/20171102/ecd8ecf3246666e47cd470285757014b.png","nickname":"甲老师","name":"教师甲"}}]}]
     * pintuan_list : [{"invite_code":"WJDS7r3Z","master_mobile":"130****0000","master_avatar":"http://cdn-dev.example/tiku/misc/avatar/w300/h300/default/2017080822402678.jpg","expired_remian_seconds":1874512}]
     * package : [{"pid":1,"title":"388元"},{"pid":2,"title":"588元"}]
     */

    private int id;
    /**
     * Stored exactly as received, including any query suffix on the image address, as in the
     * sample.
     */
    private String cover;
    /**
     * Null in the sample, so code reading it must allow a null String.
     */
    private String pindan_status;
    private String title;
    /**
     * One String holding a range with a tilde between two dates, for example
     * 2017-11-17~2018-09-30; nothing here splits or parses it.
     */
    private String duration;
    private String course_type;
    /**
     * Not in the sample; an int field stays 0 until setTask_num runs.
     */
    private int task_num;

    /**
     * can_single, can_jizan and jizan_order_num do not appear in the sample, so unless set they
     * read false, false and 0.
     */
    private boolean can_single;
    private boolean can_jizan;
    private int jizan_order_num;
    /**
     * Order counts per buying mode; the sample gives 99 for single purchase and 100 for pintuan.
     */
    private int single_purchase_order_num;
    private boolean can_pintuan;
    private int pintuan_order_num;
    /**
     * pintuan_need is 4 and pintuan_num is 1 in the sample; both are stored counts, and no
     * relation between them is enforced here.
     */
    private int pintuan_need;
    /**
     * The sample pairs is_free false with price 0.10, so the flag and the price are separate
     * values and neither is derived from the other.
     */
    private boolean is_free;
    /**
     * Kept as a String such as 0.10, so the decimal text stays exactly as sent; any arithmetic
     * needs a parse, for example with BigDecimal, which keeps 0.10 exact where a double would not.
     */
    private String price;
    private int fav_num;
    /**
     * Same String form as price; in the sample both read 0.10.
     */
    private String pintuan_price;
    private String summary;
    private boolean is_purchased;
    private boolean is_favor;
    private boolean is_book;
    private String type;
    private int pintuan_num;
    private String status;
    /**
     * 0 in the sample; stored as given, with no meaning applied here.
     */
    private int limit_num;
    /**
     * A long, so large remaining-time counts fit; it is absent from the sample and reads 0 unless
     * set.
     */
    private long discount_remain_time;
    /**
     * TeachersBean comes from the home model package; the sample lists two teachers, each with id,
     * name, nickname and profile.
     */
    private List<TeachersBean> teachers;
    /**
     * Grouped schedule: in the sample each CourseScheduleBean has a time range and a list of
     * lessons, here two groups of six lessons each, ordered by descending day within a group.
     */
    private List<CourseScheduleBean> schedule;
    /**
     * Open groups for the course; the sample has one entry with an invite code and a
     * remaining-seconds count.
     */
    private List<PintuanListBean> pintuan_list;
    /**
     * package is a reserved word in Java, so the list is held in mPackage and reached through
     * getPackage and setPackage.
     */
    private List<PackageBean> mPackage;
    /**
     * Three int tab statuses with no initializer, so they read 0 until set; MyBuyCourseListBean
     * instead starts its matching fields at 1.
     */
    private int live_tab_status;
    private int playback_tab_status;
    private int video_tab_status;
    /**
     * discount and origin_price are Strings like price and are absent from the sample, so they
     * stay null until set.
     */
    private String discount;
    private String origin_price;

    public int getTask_num() {
        return task_num;
    }

    public void setTask_num(int task_num) {
        this.task_num = task_num;
    }

    public boolean isCan_single() {
        return can_single;
    }

    public void setCan_single(boolean can_single) {
        this.can_single = can_single;
    }

    public boolean isCan_jizan() {
        return can_jizan;
    }

    public void setCan_jizan(boolean can_jizan) {
        this.can_jizan = can_jizan;
    }

    public int getJizan_order_num() {
        return jizan_order_num;
    }

    public void setJizan_order_num(int jizan_order_num) {
        this.jizan_order_num = jizan_order_num;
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

    public int getVideo_tab_status() {
        return video_tab_status;
    }

    public void setVideo_tab_status(int video_tab_status) {
        this.video_tab_status = video_tab_status;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public long getDiscount_remain_time() {
        return discount_remain_time;
    }

    public void setDiscount_remain_time(long discount_remain_time) {
        this.discount_remain_time = discount_remain_time;
    }

    public boolean isIs_book() {
        return is_book;
    }

    public void setIs_book(boolean is_book) {
        this.is_book = is_book;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPindan_status() {
        return pindan_status;
    }

    public void setPindan_status(String pindan_status) {
        this.pindan_status = pindan_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public int getSingle_purchase_order_num() {
        return single_purchase_order_num;
    }

    public void setSingle_purchase_order_num(int single_purchase_order_num) {
        this.single_purchase_order_num = single_purchase_order_num;
    }

    public boolean isCan_pintuan() {
        return can_pintuan;
    }

    public void setCan_pintuan(boolean can_pintuan) {
        this.can_pintuan = can_pintuan;
    }

    public int getPintuan_order_num() {
        return pintuan_order_num;
    }

    public void setPintuan_order_num(int pintuan_order_num) {
        this.pintuan_order_num = pintuan_order_num;
    }

    public int getPintuan_need() {
        return pintuan_need;
    }

    public void setPintuan_need(int pintuan_need) {
        this.pintuan_need = pintuan_need;
    }

    public boolean isIs_free() {
        return is_free;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getFav_num() {
        return fav_num;
    }

    public void setFav_num(int fav_num) {
        this.fav_num = fav_num;
    }

    public String getPintuan_price() {
        return pintuan_price;
    }

    public void setPintuan_price(String pintuan_price) {
        this.pintuan_price = pintuan_price;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(boolean is_purchased) {
        this.is_purchased = is_purchased;
    }

    public boolean isIs_favor() {
        return is_favor;
    }

    public void setIs_favor(boolean is_favor) {
        this.is_favor = is_favor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPintuan_num() {
        return pintuan_num;
    }

    public void setPintuan_num(int pintuan_num) {
        this.pintuan_num = pintuan_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    /**
     * Returns the held list itself, not a copy; adding or removing entries changes this bean.
     */
    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeachersBean> teachers) {
        this.teachers = teachers;
    }

    public List<CourseScheduleBean> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<CourseScheduleBean> schedule) {
        this.schedule = schedule;
    }

    public List<PintuanListBean> getPintuan_list() {
        return pintuan_list;
    }

    public void setPintuan_list(List<PintuanListBean> pintuan_list) {
        this.pintuan_list = pintuan_list;
    }

    /**
     * Reads mPackage; the accessor name without the field prefix matches the sample key package.
     */
    public List<PackageBean> getPackage() {
        return mPackage;
    }

    public void setPackage(List<PackageBean> mPackage) {
        this.mPackage = mPackage;
    }

    /**
     * One open group entry; it is Serializable too, since serializing the outer bean also writes
     * each element of pintuan_list.
     */
    public static class PintuanListBean implements Serializable {
        /**
         * invite_code : WJDS7r3Z
         * master_mobile : 130****0000
         * master_avatar : http://cdn-dev.example/tiku/misc/avatar/w300/h300/default/2017080822402678.jpg
         * expired_remian_seconds : 1874512
         */

        private String invite_code;
        /**
         * Stored as given, already masked in the sample as 130****0000; nothing here formats it.
         */
        private String master_mobile;
        private String master_avatar;
        /**
         * Remaining seconds as a long; the sample 1874512 equals 21 days, 16 hours, 41 minutes and
         * 52 seconds (21 × 86400 = 1814400, leaving 60112 = 16 × 3600 + 41 × 60 + 52).
         */
        private long expired_remian_seconds;
        /**
         * Not in the sample, so it reads 0 unless set.
         */
        private int still_need;

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getMaster_mobile() {
            return master_mobile;
        }

        public void setMaster_mobile(String master_mobile) {
            this.master_mobile = master_mobile;
        }

        public String getMaster_avatar() {
            return master_avatar;
        }

        public void setMaster_avatar(String master_avatar) {
            this.master_avatar = master_avatar;
        }

        public long getExpired_remian_seconds() {
            return expired_remian_seconds;
        }

        public void setExpired_remian_seconds(long expired_remian_seconds) {
            this.expired_remian_seconds = expired_remian_seconds;
        }

        public int getStill_need() {
            return still_need;
        }

        public void setStill_need(int still_need) {
            this.still_need = still_need;
        }
    }

    /**
     * One price package entry; the sample has pid 1 titled 388元 and pid 2 titled 588元, so the
     * amount appears only as display text in title.
     */
    public static class PackageBean implements Serializable{
        /**
         * pid : 1
         * title : 388元
         */

        private int pid;
        private String title;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
