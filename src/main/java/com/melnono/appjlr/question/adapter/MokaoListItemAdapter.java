/*
 * Binds exam (mock-test) list items to rows and keeps each row's status label, colour, info line
 * and time line current with per-row countdowns. convert() first cancels any countdown left on the
 * recycled holder, then renders from the item's status and its start, end, current and limit
 * times, all in seconds. When a countdown finishes it advances the item's status or current time
 * and calls notifyItemChanged, so convert runs again and picks the next time window.
 * createTimerObs supplies the one-second countdowns, tied to the hosting activity's lifetime.
 */
package com.melnono.appjlr.question.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.common.utils.DateUtils;
import com.melnono.data.question.model.MokaoCompetitionItemBean;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MokaoListItemAdapter extends BaseQuickAdapter<MokaoCompetitionItemBean, MokaoItemViewHolder> {
    /**
     * Formatters for the full date in the info line, the start date-time in the time line, and the
     * hour:minute range.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private SimpleDateFormat infoFormat = new SimpleDateFormat("HH:mm");
    /**
     * The context must be a BaseActivity, because createTimerObs casts it to bind timers to that
     * activity's lifecycle; any other context throws ClassCastException there.
     */
    public MokaoListItemAdapter(int layoutResId , Context mContext){
        super(layoutResId);
        this.mContext=mContext;
    }

    @Override
    protected void convert(final MokaoItemViewHolder helper, final MokaoCompetitionItemBean item) {
        // A recycled holder can still own a running countdown from the item it showed before;
        // cancelling it stops that timer from writing into this row.
        if(helper.subscriber!=null&&!helper.subscriber.isUnsubscribed()){
            helper.subscriber.unsubscribe();
        }
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_apply_number,"已有"+item.getUser_join_num()+"人参与");
        final int status = item.getStatus();
        RelativeLayout view = helper.getView(R.id.rl_root);
        switch (status) {
            case 1:
                helper.setText(R.id.tv_status,"去报名");
                view.setClickable(true);
                break;

            case 2:
                helper.setText(R.id.tv_status, "报名成功");
                view.setClickable(true);
                break;
            case 3:
                helper.setText(R.id.tv_status, "开始考试");
                view.setClickable(false);
                break;
            case 4:
                helper.setText(R.id.tv_status, "开始考试");
                view.setClickable(true);
                break;

            case 5:
                helper.setText(R.id.tv_status, "考试已关闭");
                view.setClickable(false);
                break;

            case 6:
                helper.setText(R.id.tv_status, "考试已结束");
                view.setClickable(false);
                break;

            case 7:
                helper.setText(R.id.tv_status, "查看报告");
                view.setClickable(true);
                break;
        }
        // Statuses 3 and 6 get the grey colour; every other status, including values no case
        // handles, gets the main colour.
        if (status == 3 || status == 6) {
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.color_cccccc));
        } else {
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.app_main_color));
        }

        // Times are in seconds; the 1000L makes the product a long, so 3,000,000 s becomes
        // 3,000,000,000 ms instead of overflowing int.
        Date date = new Date(item.getStart_time() * 1000L);
        Date date1 = new Date(item.getEnd_time() * 1000L);

        LinearLayout view1 = helper.getView(R.id.ll_mokao_info);
        if (status != 1) {
            view1.setVisibility(View.VISIBLE);
            // The weekday comes from the item when it is non-empty, otherwise from getDay() (0 =
            // Sunday), giving subject:date(weekday)HH:mm-HH:mm.
            String s = item.getSubject() + ":" + dateFormat.format(date) + "(" + (TextUtils.isEmpty(item.getWeek()) ?
                    DateUtils.getWeekNameXingQi(date.getDay()) : item.getWeek())
                    + ")" + infoFormat.format(date) + "-" + infoFormat.format(date1);
            helper.setText(R.id.tv_info, s);
        } else {
            view1.setVisibility(View.GONE);
        }


        // The current time falls into one of five windows around start. Example: start=1000,
        // before limit=600, after limit=300, end=4000. current=300 shows the start time; 700
        // counts down 300 s to start; 1100 counts down to closing; 2000 depends on status; 4500
        // shows fixed closing text.
        if (item.getCurrent_time() < item.getStart_time() - item.getBefore_exam_time_limit()) {
            helper.setText(R.id.tv_time, timeFormat.format(date) + "开始");
        } else {
            if (item.getCurrent_time() < item.getStart_time()) {
                    //考试即将开始
                helper.subscriber = new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            // At start a status-3 item becomes 4, with current time pinned to
                            // start. Rebinding then falls into the after-start window and begins
                            // the closing countdown.
                            unsubscribe();
                            if(status==3){
                                item.setStatus(4);
                                item.setCurrent_time(item.getStart_time());
                            }
                            notifyItemChanged(helper.getLayoutPosition());
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long time) {
                            // Remaining seconds go back into the item, so a rebind after scrolling
                            // resumes from the right point. 125 remaining shows as 2分5秒.
                            item.setCurrent_time(item.getStart_time() - time);
                            String s = "倒计时：" + time / 60 + "分" + time % 60 + "秒";
                            helper.setText(R.id.tv_time, s);
                        }
                    };
                    // The holder keeps this subscriber, so the next convert on this holder can
                    // cancel it.
                    createTimerObs(item.getStart_time() - item.getCurrent_time()).subscribe(helper.subscriber);
            } else if (item.getCurrent_time() < item.getStart_time() + item.getAfter_exam_time_limit()) {
                    //开考后、考试关闭前的时间
                helper.subscriber = new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            unsubscribe();
                            if(status==4){
                                item.setStatus(5);
                                item.setCurrent_time(item.getStart_time()+item.getAfter_exam_time_limit());
                            }
                            notifyItemChanged(helper.getLayoutPosition());
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long time) {
                            item.setCurrent_time(item.getStart_time() + item.getAfter_exam_time_limit() - time);
                            // The limit is divided by 60 in integer arithmetic, so 300 s shows as
                            // 5 minutes and 330 s also as 5.
                            String s = "开考" + item.getAfter_exam_time_limit()/60+"分钟后考试关闭："+ time / 60 + "分" + time % 60 + "秒";
                            helper.setText(R.id.tv_time, s);
                        }
                    };
                    createTimerObs(item.getStart_time() + item.getAfter_exam_time_limit() - item.getCurrent_time())
                            .subscribe(helper.subscriber);

            } else if (item.getCurrent_time() < item.getEnd_time()) {
                    //根据状态显示时间信息
                if (status == 7) {
                    // 查看报告
                    helper.setText(R.id.tv_time, timeFormat.format(date)+"开始");
                } else if (status == 5) {
                    // Only status 5 gets a timer here. It is silent and runs until the end time,
                    // then marks the item 6 (ended) and rebinds it.
                    helper.setText(R.id.tv_time, "开考"+item.getAfter_exam_time_limit()/60+"分钟后考试关闭");
                    helper.subscriber = new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            unsubscribe();
                            item.setStatus(6);
                            item.setCurrent_time(item.getEnd_time());
                            notifyItemChanged(helper.getLayoutPosition());
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long time) {
                            // This only tracks time so a rebind resumes correctly; the visible
                            // text stays fixed.
                            item.setCurrent_time(item.getEnd_time() - time);
                        }
                    };
                    createTimerObs(item.getEnd_time() - item.getCurrent_time()).subscribe(helper.subscriber);
                }
            } else {
                helper.setText(R.id.tv_time,  "开考"+item.getAfter_exam_time_limit()/60+"分钟后考试关闭");
            }


        }

        // Statuses 1, 2, 4 and 7 pass root clicks to the adapter's child-click listener. The rest
        // clear the root's click listener.
        if (status == 1 || status == 4 || status == 7||status==2) {
            helper.addOnClickListener(R.id.rl_root);
        } else {
            view.setOnClickListener(null);
        }
    }

    /**
     * Emits the seconds left, counting down to about 0. Ticks come at 0,1,2... s, and the take
     * window of time+1 s ends after the tick at time. Mapping tick n to time-n gives, for time=3,
     * the values 3,2,1,0.
     */
    private Observable<Long> createTimerObs(final long time) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(time + 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return time - aLong;
                    }
                })
                .compose(((BaseActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
