/*
 * Binds pending group-purchase orders in a list, using a course layout for item type 1 and a book
 * layout for item type 2. convert fills the type-specific part first (duration or lesson count and
 * up to three teacher avatars for courses, the cover picture for books), then the shared part: a
 * title led by a label icon, order name, number of people still needed, price and a live
 * countdown. Each view holder keeps its own countdown subscriber, which convert cancels before
 * rebinding and replaces with one fed by createTimerObs. That timer is bound to the host
 * activity's destroy event, so the adapter's context must be a BaseActivity.
 */
package com.melnono.appjlr.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.course.activity.TeacherDetailsActivity;
import com.melnono.appjlr.question.adapter.MokaoItemViewHolder;
import com.melnono.appjlr.view.CenterAlignImageSpan;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.DateUtils;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.user.model.TospellListBean;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TospellListAdapter extends BaseMultiItemQuickAdapter<TospellListBean, MokaoItemViewHolder> {
    /**
     * Kept for resources, the teacher avatar inflater and the Glide requests, while the countdown
     * uses the adapter's own mContext.
     */
    private Context context;
    private LayoutInflater inflater;

    public TospellListAdapter(List<TospellListBean> data, Context context) {
        super(data);
        this.context = context;
        // The type numbers here must match the item types reported by the beans, since they pick
        // the layout and the branch taken in convert.
        addItemType(2, R.layout.item_book_tospell_list);
        addItemType(1, R.layout.item_tospell_list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected MokaoItemViewHolder createBaseViewHolder(View view) {
        // Every newly created item view goes through ScreenAdapterTools before the holder wraps
        // it, so recycled holders are not adapted a second time.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    /**
     * @param helper
     * @param item   {type=1 课程
     *               type=2 图书}
     */
    @Override
    protected void convert(MokaoItemViewHolder helper, final TospellListBean item) {
        // Holds the label icon drawn before the title; course rows replace it by their type and
        // book rows always use the free-shipping label.
        int drawableId = R.mipmap.icon_label_live;
        // Holders are recycled, so a countdown started for an earlier item would keep writing into
        // this row's time view; it is stopped before anything is bound.
        if (helper.subscriber != null && !helper.subscriber.isUnsubscribed()) {
            helper.subscriber.unsubscribe();
        }

        switch (helper.getItemViewType()) {
            case 1:
                // A String switch needs a non-null type; any value other than "live" or "video"
                // falls back to the live label.
                switch (item.getType()) {
                    case "live":
                        drawableId = R.mipmap.icon_label_live;
                        break;
                    case "video":
                        drawableId = R.mipmap.icon_label_video;
                        break;
                    default:
                        drawableId = R.mipmap.icon_label_live;
                        break;
                }
                // With no duration text the lesson count is shown with the lesson icon instead, so
                // a task count of 12 reads "共12课时".
                if (TextUtils.isEmpty(item.getDuration())) {
                    changePicStatus(context.getResources().getDrawable(R.mipmap.icon_course_keshi), (TextView) helper.getView(R.id.tv_duration));
                    helper.setText(R.id.tv_duration, "共" + item.getTask_num() + "课时");
                } else {
                    changePicStatus(context.getResources().getDrawable(R.mipmap.icon_duration), (TextView) helper.getView(R.id.tv_duration));
                    helper.setText(R.id.tv_duration, item.getDuration());
                }

                LinearLayout llTeachersAvatar = helper.getView(R.id.ll_teachers_avatar);
                // The container is emptied first because a recycled row may still hold the avatars
                // of a previous item.
                llTeachersAvatar.removeAllViews();
                if (item.getTeachers() != null && item.getTeachers().size() > 0) {
                    // At most three avatars are shown: five teachers give 3 views, two teachers
                    // give 2.
                    int count = 3;
                    if (item.getTeachers().size() < 3) {
                        count = item.getTeachers().size();
                    }
                    for (int i = 0; i < count; i++) {
                        // Inflating with a null parent drops the layout's root parameters, so
                        // wrap-content params with a 13dp right gap are set by hand.
                        View itemView = inflater.inflate(R.layout.item_teachers_avatar, null);

                        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        mParams.setMargins(0, 0, DimensUtils.dip2px(context, 13), 0);
                        itemView.setLayoutParams(mParams);

                        final TextView tvTeacherName = (TextView) itemView.findViewById(R.id.tv_teacher_name);
                        //头像
                        CircleImageView ivAvatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
                        Glide.with(context.getApplicationContext()).load(item.getTeachers().get(i).getAvatar())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .placeholder(R.mipmap.default_head)
                                .error(R.mipmap.default_head)
                                .dontAnimate()
                                .into(ivAvatar);
                        tvTeacherName.setText(item.getTeachers().get(i).getNickname());

                        // The loop index is copied into a final local so the click handler can
                        // open the details page with that teacher's id.
                        final int finalI = i;
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("teacher_id", item.getTeachers().get(finalI).getId());
                                ActivityNavigator.navigator().navigateTo(TeacherDetailsActivity.class, intent);
                            }
                        });

                        llTeachersAvatar.addView(itemView);
                    }
                }
                break;
            case 2:
                drawableId = R.mipmap.icon_label_baoyou;
                Glide.with(context.getApplicationContext()).load(item.getCourse_picture())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .dontAnimate()
                        .into(((ImageView) helper.getView(R.id.iv_book_pic)));
                break;
        }

        // The span replaces the single "0" placeholder at index 0, so the label icon sits before
        // the two spaces and the title.
        CenterAlignImageSpan span = new CenterAlignImageSpan(mContext, drawableId, DynamicDrawableSpan.ALIGN_BASELINE);
        SpannableString spanString = new SpannableString("0" + "  " + item.getTitle());
        spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_title, spanString);
        ((TextView) helper.getView(R.id.tv_title)).getPaint().setFakeBoldText(true);

        helper.setText(R.id.tv_order_type_name, item.getOrder_type_name());
        helper.setText(R.id.tv_count, "待拼单，差" + item.getStill_need() + "人");

        // A price of "免费" is shown as an open-course label; any other amount gets a small orange
        // yen sign in front of it.
        if ("免费".equals(item.getAmount())) {
            helper.setVisible(R.id.tv_price, true);
            helper.setText(R.id.tv_price, "公开课");
        } else {
            helper.setVisible(R.id.tv_price, true);
            helper.setText(R.id.tv_price, Html.fromHtml("<font color='#FF7400'><small>¥</small></font>" + item.getAmount()));
        }

        final TextView mTvTime = helper.getView(R.id.tv_time);
        // A countdown starts only for a positive number of remaining seconds; zero or less shows
        // all zeros at once.
        if((item.getExpired_remian_seconds() > 0)){
            helper.subscriber = new Subscriber<Long>() {
                @Override
                public void onCompleted() {
                    // When the timer ends the subscriber detaches itself and the time is shown as
                    // all zeros.
                    unsubscribe();
                    mTvTime.setText("(剩余00:00:00)");
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Long aLong) {
                    // Each tick gets the seconds still left and formats them through DateUtils for
                    // display.
                    mTvTime.setText("(剩余" + DateUtils.getSecondToTime(aLong) + ")");
                }
            };

            // The subscriber is stored on the holder before it is subscribed, so the next bind of
            // this holder can cancel it.
            createTimerObs(item.getExpired_remian_seconds()).subscribe(helper.subscriber);
        }else {
            mTvTime.setText("(剩余00:00:00)");
        }

        // Taps on share and cancel are passed to the adapter's child click listener rather than
        // handled here.
        helper.addOnClickListener(R.id.tv_share);
        helper.addOnClickListener(R.id.tv_cancel);
    }

    /**
     * 倒计时
     *
     * @param count 时长
     */
    private Observable<Long> createTimerObs(final long count) {
        // Ticks 0, 1, 2 and so on arrive once a second from time zero, and the time window of
        // count + 1 seconds ends the stream; mapping each tick to count minus tick makes count 3
        // yield 3, 2, 1, 0. The work is scheduled off the main thread, the stream ends when the
        // activity is destroyed, and values are delivered on the main thread so they can update
        // the view.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(count + 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return count - aLong;
                    }
                })
                .compose(((BaseActivity) mContext).<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改图片大小以及状态
     * @param drawable 图片
     * @param view TextView控件
     */
    private void changePicStatus(Drawable drawable, TextView view){
        // setCompoundDrawables draws with the drawable's current bounds, so the right and bottom
        // edges are set to the minimum width and height while the existing left and top are kept.
        drawable.setBounds(drawable.getBounds().left,
                drawable.getBounds().top,
                drawable.getMinimumWidth(),
                drawable.getMinimumHeight());//需要设置图片大小，否则，保持原有大小。
        view.setCompoundDrawables(drawable, null, null, null);
    }
}
