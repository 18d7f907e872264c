/*
 * Lists joinable offers, each showing the host's avatar and phone number, how many people are
 * still needed, and a per-second countdown to expiry. On an item's first bind, its deadline is
 * fixed against the elapsed-realtime clock in an identity-keyed map. Rebinding or scrolling then
 * resumes the countdown rather than restarting it from the item's remaining seconds. Each holder
 * keeps one timer subscriber, which is cancelled before the holder is rebound. The timer is bound
 * to the hosting activity's DESTROY event, so the context passed in must be a BaseActivity.
 */
package com.melnono.appjlr.course.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.question.adapter.MokaoItemViewHolder;
import com.melnono.common.utils.DateUtils;
import com.melnono.data.course.model.CourseDetailsBean;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CourseDetailsPinDanListAdapter extends BaseQuickAdapter<CourseDetailsBean.PintuanListBean, MokaoItemViewHolder> {

    private Context context;
    /**
     * Keyed by object identity: equal-looking items get separate deadlines, and new item objects
     * start fresh countdowns. Entries are only ever added, so they stay for the adapter's
     * lifetime.
     */
    private final Map<CourseDetailsBean.PintuanListBean, Long> deadlines = new IdentityHashMap<>();

    public CourseDetailsPinDanListAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected MokaoItemViewHolder createBaseViewHolder(View view) {
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(MokaoItemViewHolder helper, CourseDetailsBean.PintuanListBean item) {
        // A recycled holder may still be running the previous item's timer. Cancelling it stops
        // that timer from writing into this row's text view.
        if (helper.subscriber != null && !helper.subscriber.isUnsubscribed()) {
            helper.subscriber.unsubscribe();
        }
        Glide.with(context.getApplicationContext()).load(item.getMaster_avatar()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_phone_num, item.getMaster_mobile());
        helper.setText(R.id.tv_still_need, Html.fromHtml("还剩<font color='#353535'>" + item.getStill_need() + "人</font>拼成"));
        helper.addOnClickListener(R.id.tv_pindan);

        TextView mTvTime = helper.getView(R.id.tv_expired_remian_seconds);

        Long deadline = deadlines.get(item);
        if (deadline == null) {
            // elapsedRealtime keeps counting regardless of wall-clock changes. For example, 90
            // remaining seconds read at 1,000,000 ms gives a deadline of 1,090,000 ms.
            deadline = SystemClock.elapsedRealtime() + item.getExpired_remian_seconds() * 1000L;
            deadlines.put(item, deadline);
        }
        // Rounds up to whole seconds. With 1,500 ms left, (1500 + 999) / 1000 = 2, so a partial
        // second still counts until it has fully passed.
        long remain = (deadline - SystemClock.elapsedRealtime() + 999) / 1000;

        if (remain > 0) {
            helper.subscriber = new Subscriber<Long>() {
                @Override
                public void onCompleted() {
                    unsubscribe();
                    mTvTime.setText("剩余00:00:00");
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                    mTvTime.setText("剩余" + DateUtils.getSecondToTime(aLong.longValue()));
                }
            };
            createTimerObs(remain).subscribe(helper.subscriber);

        } else {
            // An expired item shows zero and starts no timer.
            mTvTime.setText("剩余00:00:00");
        }
    }


    /**
     * Emits time, time−1, … down to 0, one value per second, starting at once. For example, time =
     * 3 shows 3, 2, 1, 0 and then completes. The take window of time+1 seconds covers the ticks
     * from 0 through time, and map turns each tick count into seconds left. Results are delivered
     * on the main thread so the subscriber can update views.
     */
    private Observable<Long> createTimerObs(final long time) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(time + 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long increaseTime) {
                        return time - increaseTime;
                    }
                })
                .compose(((BaseActivity) context).<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
