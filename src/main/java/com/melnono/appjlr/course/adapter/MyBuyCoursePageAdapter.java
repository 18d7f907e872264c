/*
 * Binds the list of purchased items as two kinds of card: type 2 is a book with a cover image, and
 * type 1 is a course with a duration line, up to three teacher avatars and a live or video label.
 * For both kinds convert then builds a title led by a label icon, a package line, a
 * learning-progress text and a pin toggle, and sizes a second card behind the first when the item
 * belongs to a package of several courses. Pin and delete taps are only registered here, so the
 * host receives them through the adapter's child-click listener; avatar taps open the teacher
 * details screen.
 */
package com.melnono.appjlr.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.activity.TeacherDetailsActivity;
import com.melnono.appjlr.view.CenterAlignImageSpan;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.common.utils.DimensUtils;
import com.melnono.data.course.model.MyBuyCourseListBean;
import com.melnono.data.home.model.TeachersBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyBuyCoursePageAdapter extends BaseMultiItemQuickAdapter<MyBuyCourseListBean, BaseViewHolder> {

    /**
     * Created once from the constructor's context and reused to inflate every teacher avatar view.
     */
    private LayoutInflater inflater;
    private Context context;

    /**
     * Item type 2 maps to the book layout and 1 to the course layout; each bean's item type
     * decides which branch convert takes.
     */
    public MyBuyCoursePageAdapter(List<MyBuyCourseListBean> data, Context context) {
        super(data);
        this.context = context;
        addItemType(2, R.layout.item_mybuy_book);
        addItemType(1, R.layout.item_mybuy_course);

        inflater = LayoutInflater.from(context);

    }

    /**
     * 对条目布局做屏幕适配
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Screen scaling happens once per inflated row, so rebinding a recycled row does not scale
        // it again.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyBuyCourseListBean item) {

        // The live label is the default and stays when a course's type string is neither live nor
        // video.
        int resId = R.mipmap.icon_label_live;

        switch (holder.getItemViewType()) {
            case 2:

                // Books always use the icon_label_baoyou label.
                resId = R.mipmap.icon_label_baoyou;

                // Loading through the application context ties the request to the app's lifetime
                // rather than a screen's; the default picture shows while loading and on error.
                Glide.with(context.getApplicationContext())
                        .load(item.getCourse_picture())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .dontAnimate()
                        .into((ImageView) holder.getView(R.id.iv_book_pic));
                break;

            case 1:

                switch (item.getType()) {

                    case "live":

                        resId = R.mipmap.icon_label_live;
                        break;

                    case "video":

                        resId = R.mipmap.icon_label_video;

                        break;

                }

                // An empty duration switches to a lesson-count text with its own icon, so 12 tasks
                // read 共12课时; otherwise the duration string is shown beside the duration icon.
                if (TextUtils.isEmpty(item.getDuration())) {

                    Drawable drawableLeft = context.getResources().getDrawable(R.mipmap.icon_course_keshi);
                    changePicStatus(drawableLeft, (TextView) holder.getView(R.id.tv_duration));
                    holder.setText(R.id.tv_duration, "共" + item.getTask_num() + "课时");
                } else {
                    Drawable drawableLeft = context.getResources().getDrawable(R.mipmap.icon_duration);
                    changePicStatus(drawableLeft, (TextView) holder.getView(R.id.tv_duration));
                    holder.setText(R.id.tv_duration, item.getDuration());
                }


                LinearLayout ll_teachers_avatar = holder.getView(R.id.ll_teachers_avatar);
                // A recycled holder still carries the previous item's avatars, so the row is
                // emptied before new ones are added.
                ll_teachers_avatar.removeAllViews();

                // 最多显示 3 位老师
                int teachers_num = 3;
                // Fewer than three teachers lowers the limit: five teachers show 3 avatars and two
                // show 2, while a null or empty list leaves the row empty.
                if (item.getTeachers() != null && item.getTeachers().size() > 0) {
                    if (item.getTeachers().size() < 3) {
                        teachers_num = item.getTeachers().size();
                    }
                    for (int i = 0; i < teachers_num; i++) {

                        // Copied to a final local so each avatar's click opens the teacher it was
                        // built for.
                        final int count = i;
                        View teachers_item = inflater.inflate(R.layout.item_teachers_avatar, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // A 13 dp right margin separates neighbouring avatars.
                        params.setMargins(0, 0, DimensUtils.dip2px(context, 13), 0);
                        teachers_item.setLayoutParams(params);
                        TextView tv_teacher_name = teachers_item.findViewById(R.id.tv_teacher_name);
                        CircleImageView iv_avatar = teachers_item.findViewById(R.id.iv_avatar);

                        Glide.with(context.getApplicationContext())
                                .load(((TeachersBean) item.getTeachers().get(i)).getAvatar())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .placeholder(R.mipmap.default_head)
                                .error(R.mipmap.default_head)
                                .dontAnimate()
                                .into(iv_avatar);
                        tv_teacher_name.setText(((TeachersBean) item.getTeachers().get(i)).getNickname());

                        teachers_item.setOnClickListener(view -> {

                            Intent intent = new Intent();
                            intent.putExtra("teacher_id", ((TeachersBean) item.getTeachers().get(count)).getId());
                            ActivityNavigator.navigator().navigateTo(TeacherDetailsActivity.class, intent);

                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        });
                        ll_teachers_avatar.addView(teachers_item);
                    }
                }

                break;
        }

        // 用占位字符 "0" 显示标签图标
        CenterAlignImageSpan span = new CenterAlignImageSpan(mContext, resId, ImageSpan.ALIGN_BASELINE);

        // The text is a one-character placeholder, two spaces and the title, so a title Math gives
        // 0  Math; the span over index 0 to 1 draws the label chosen above in place of the
        // placeholder.
        SpannableString ss = new SpannableString("0" + "  " + item.getTitle());
        ss.setSpan(span, 0, "0".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.setText(R.id.tv_title, ss);
        ((TextView) holder.getView(R.id.tv_title)).getPaint().setFakeBoldText(true);

        // The package line shows only for items in a package of more than one course that also
        // have a package title; setGone with true shows the view and false hides it.
        if (item.getCourse_num() > 1 && !TextUtils.isEmpty(item.getCourse_title())) {
            holder.setGone(R.id.tv_course_title, true);
            holder.setText(R.id.tv_course_title, "套餐：" + item.getCourse_title());
        } else {
            holder.setGone(R.id.tv_course_title, false);
        }


        // Progress at or below 0 reads as not started and at or above 100 as finished in grey;
        // values between show the percentage, so 45 gives 已学45%.
        if (item.getLearn_progress() <= 0) {
            holder.setText(R.id.tv_learn_progress, "未学习");
            holder.setTextColor(R.id.tv_learn_progress, mContext.getResources().getColor(R.color.color_FF7400));
        } else if (item.getLearn_progress() >= 100) {
            holder.setText(R.id.tv_learn_progress, "已学完");
            holder.setTextColor(R.id.tv_learn_progress, mContext.getResources().getColor(R.color.app_six_nine));
        } else {
            holder.setText(R.id.tv_learn_progress, "已学" + item.getLearn_progress() + "%");
            holder.setTextColor(R.id.tv_learn_progress, mContext.getResources().getColor(R.color.color_FF7400));
        }


        // Sticky value 1 means already pinned, so the button offers to unpin; any other value
        // offers to pin.
        if (item.getSticky() == 1) {
            holder.setText(R.id.tv_top, "取消置顶");
        } else {
            holder.setText(R.id.tv_top, "置顶");
        }

        // Taps on these two views go to whatever item-child click listener the host sets on this
        // adapter.
        holder.addOnClickListener(R.id.tv_top, R.id.tv_delete);

        CardView cardview = holder.getView(R.id.cardview);
        // A zero measure spec is unspecified with no size limit, so the front card reports its
        // wrap-content height for the second card to copy.
        cardview.measure(0, 0);
        com.bigman.wmzx.customcardview.library.CardView cardview_02 = holder.getView(R.id.cardview_02);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) cardview_02.getLayoutParams();

        // For a package of several courses the second card is shown at the front card's measured
        // height; otherwise it is hidden and given zero height.
        if (item.getCourse_num() > 1) {
            cardview_02.setVisibility(View.VISIBLE);
            layoutParams2.height = cardview.getMeasuredHeight();
        } else {
            cardview_02.setVisibility(View.GONE);
            layoutParams2.height = DimensUtils.dip2px(context, 0);
        }
    }

    /**
     * Sets the drawable's right and bottom to its minimum size before attaching it as the left
     * compound drawable of the view.
     */
    private void changePicStatus(Drawable drawableLeft, TextView view) {
        // 这一步必须要做,否则不会显示.
        drawableLeft.setBounds(drawableLeft.getBounds().left, drawableLeft.getBounds().top, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        view.setCompoundDrawables(drawableLeft, null, null, null);
    }

}
