/*
 * Renders completed orders with two layouts. Item type 2 uses the book layout with a cover
 * picture. Item type 1 uses the course layout, with a lesson count or a duration and up to three
 * tappable teacher avatars. Both types then run the tail of convert, which prepends a label icon
 * to the bold title, sets a status text from the order type and shows the logistics link only when
 * a logistic code exists. Taps on the study and logistics buttons go to the base adapter's child
 * click callback, while avatar taps open the teacher detail screen directly.
 */
package com.melnono.appjlr.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melnono.data.user.model.TospellListBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CompletedOrderListAdapter extends BaseMultiItemQuickAdapter<TospellListBean, BaseViewHolder> {

    private LayoutInflater inflater;

    public CompletedOrderListAdapter(List<TospellListBean> data, Context context) {
        super(data);
        // Each key must match the item type the bean reports: 2 selects the book order layout and
        // 1 the course order layout.
        addItemType(2, R.layout.item_completed_book_order_list);
        addItemType(1, R.layout.item_completed_order_list);
        // Builds the teacher avatar views that convert adds to each course row.
        inflater = LayoutInflater.from(context);

        this.context = context;
    }

    /**
     * Used inside convert for image loading, drawables and dp-to-pixel conversion.
     */
    private Context context;

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, final TospellListBean item) {


        // The live icon is the default label, so a course whose type is neither "live" nor "video"
        // keeps it.
        int resId =R.mipmap.icon_label_live;
        switch (holder.getItemViewType()) {
            case 2:
                // Book orders use the icon_label_baoyou label and load the course picture as their
                // cover, showing the default picture while loading or on failure.
                resId =R.mipmap.icon_label_baoyou;
                Glide.with(context.getApplicationContext()).load(item.getCourse_picture()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.default_pic).
                        error(R.mipmap.default_pic).dontAnimate().into((ImageView) holder.getView(R.id.iv_book_pic));
                break;
            case 1:
                switch (item.getType()) {
                    case "live":
                        resId =R.mipmap.icon_label_live;
                        break;
                    case "video":
                        resId =R.mipmap.icon_label_video;
                        break;
                }


                // With no duration, the row shows the lesson-count icon and text such as "共12课时".
                // Otherwise it shows the duration icon and the duration string.
                if (TextUtils.isEmpty(item.getDuration())) {
                    changePicStatus(context.getResources().getDrawable(R.mipmap.icon_course_keshi), (TextView) holder.getView(R.id.tv_duration));

                    holder.setText(R.id.tv_duration, "共" + item.getTask_num() + "课时");

                } else {
                    changePicStatus(context.getResources().getDrawable(R.mipmap.icon_duration), (TextView) holder.getView(R.id.tv_duration));

                    holder.setText(R.id.tv_duration, item.getDuration() + "");
                }


                LinearLayout llTeachersAvatar = holder.getView(R.id.ll_teachers_avatar);
                // Rows are recycled, so the avatars from an earlier bind must be removed here or
                // they would pile up.
                llTeachersAvatar.removeAllViews();
                if (item.getTeachers() != null && item.getTeachers().size() > 0) {
                    int maxSize;
                    // At most three teachers are shown: five teachers give maxSize 3, and two
                    // teachers give 2.
                    if (item.getTeachers().size() >= 3) {
                        maxSize = 3;
                    } else {
                        maxSize = item.getTeachers().size();
                    }

                    for (int i = 0; i < maxSize; i++) {
                        // The view is inflated without a parent, so its layout params are set by
                        // hand, with a 13 dp right margin between avatars.
                        final View view = inflater.inflate(R.layout.item_teachers_avatar, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, DimensUtils.dip2px(context, 13), 0);
                        view.setLayoutParams(params);

                        TextView tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
                        CircleImageView ivAvatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
                        Glide.with(context.getApplicationContext()).load(item.getTeachers().get(i).getAvatar()).diskCacheStrategy(DiskCacheStrategy.RESULT).
                                placeholder(R.mipmap.default_head).error(R.mipmap.default_head).dontAnimate().into(ivAvatar);
                        tvTeacherName.setText(item.getTeachers().get(i).getNickname());
                        // The loop index is copied into a final local so the click listener can
                        // look up that teacher's id when tapped.
                        final int finalI = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.putExtra("teacher_id", item.getTeachers().get(finalI).getId());
                                ActivityNavigator.navigator().navigateTo(TeacherDetailsActivity.class, intent);
                            }
                        });
                        llTeachersAvatar.addView(view);
                    }
                }
                break;
        }
        // The title text starts with a placeholder "0" at index 0. The image span covering index 0
        // to 1 replaces it with the label icon, and two spaces separate the icon from the title.
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(mContext,
                resId,
                1);
        SpannableString string = new SpannableString("0" + "  " + item.getTitle());
        string.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_title, string);
        ((TextView) holder.getView(R.id.tv_title)).getPaint().setFakeBoldText(true);


        holder.setText(R.id.tv_order_type_name,item.getOrder_type_name());

        // Order types "pintuan" and "jizan" each get their own success text; any other type,
        // including null, gets the generic one.
        if("pintuan".equals(item.getOrder_type())){
            holder.setText(R.id.tv_count, "拼单成功");

        }else if("jizan".equals(item.getOrder_type())){
            holder.setText(R.id.tv_count, "集赞成功");
        }else {
            holder.setText(R.id.tv_count, "交易成功");
        }

        // setGone with false hides the logistics link, so it appears only for orders with a
        // non-empty logistic code.
        if (TextUtils.isEmpty(item.getLogistic_code())) {
            holder.setGone(R.id.tv_look_logistics, false);
        } else {
            holder.setGone(R.id.tv_look_logistics, true);
        }
        holder.addOnClickListener(R.id.tv_go_to_study);
        holder.addOnClickListener(R.id.tv_look_logistics);
    }

    /**
     * Sets the drawable's right and bottom bounds to its minimum width and height, because
     * setCompoundDrawables draws only within the bounds it is given. The drawable then appears
     * left of the text.
     */
    private void changePicStatus(Drawable img, TextView textView) {
        img.setBounds(img.getBounds().left, img.getBounds().top, img.getMinimumWidth(), img.getMinimumHeight());
        textView.setCompoundDrawables(img, null, null, null);
    }


}
