/*
 * Binds the home course feed, where each DiscoveryCourseListBean is laid out as a course (item
 * type 1) or a book (type 2). convert first picks a label icon and fills the type-specific views,
 * then the shared ones: sold count, a title with the icon inlined, price, sale-type tags and an
 * optional second card behind the first. Teacher avatars get a TeacherClickListener that calls
 * openTeacherDetails with the item and the avatar's index. Containers that receive inflated
 * children are emptied at the start of every bind because holders are recycled.
 */
package com.melnono.appjlr.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melnono.data.home.model.DiscoveryCourseListBean;
import com.melnono.data.home.model.TeachersBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomePageAdapter extends BaseMultiItemQuickAdapter<DiscoveryCourseListBean, BaseViewHolder> {

    /**
     * Used for resources, Glide and dp conversion; the inflater, built from it, creates the avatar
     * and tag child views.
     */
    private Context context;
    private LayoutInflater inflater;

    public HomePageAdapter(List<DiscoveryCourseListBean> data, Context context) {
        super(data);
        this.context = context;
        // BaseMultiItemQuickAdapter picks the layout from each item's type, so these keys must
        // match it: 2 gets the book layout and 1 the course layout.
        addItemType(2, R.layout.item_home_page_book_list);
        addItemType(1, R.layout.item_home_page_list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Runs once for every newly created view, before the holder wraps it, so the screen
        // adaptation is not repeated when a holder is rebound.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoveryCourseListBean item) {
        // Default label; it stays the live icon when an unpurchased course's type is neither
        // "live" nor "video", or when the view type is neither 1 nor 2.
        int resId = R.mipmap.icon_label_live;
        switch (helper.getItemViewType()) {
            case 1: {
                //非图书类
                if (item.isIs_purchased()) {
                    //已购
                    resId = R.mipmap.icon_label_purchased;

                } else {
                    //未购
                    switch (item.getType()) {
                        case "live":
                            resId = R.mipmap.icon_label_live;
                            break;
                        case "video":
                            resId = R.mipmap.icon_label_video;
                            break;
                    }
                }

                // Without a duration the row shows the lesson count with icon_course_keshi, e.g.
                // task_num 12 gives "共12课时"; otherwise the duration text is shown as given, with
                // icon_duration.
                if (TextUtils.isEmpty(item.getDuration())) {
                    changePicStatus(context.getResources().getDrawable(R.mipmap.icon_course_keshi), (TextView) helper.getView(R.id.tv_duration));
                    helper.setText(R.id.tv_duration, "共" + item.getTask_num() + "课时");
                } else {
                    changePicStatus(context.getResources().getDrawable(R.mipmap.icon_duration), (TextView) helper.getView(R.id.tv_duration));
                    helper.setText(R.id.tv_duration, item.getDuration());
                }

                LinearLayout ll_teachers_avatar = helper.getView(R.id.ll_teachers_avatar);
                // Emptied first because a recycled holder still holds the avatars of the item it
                // showed before.
                ll_teachers_avatar.removeAllViews();

                if (item.getTeachers() != null && item.getTeachers().size() > 0) {

                    // At most three avatars: five teachers show the first three, and two teachers
                    // show both.
                    int max = item.getTeachers().size() < 3 ? item.getTeachers().size() : 3;

                    for (int i = 0; i < max; i++) {
                        View view = inflater.inflate(R.layout.item_teachers_avatar, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Puts a 13dp gap to the right of each avatar.
                        layoutParams.setMargins(0, 0, DimensUtils.dip2px(context, 13), 0);
                        view.setLayoutParams(layoutParams);
                        TextView tv_teacher_name = view.findViewById(R.id.tv_teacher_name);
                        CircleImageView iv_avatar = view.findViewById(R.id.iv_avatar);
                        Glide.with(context.getApplicationContext())
                                .load(item.getTeachers().get(i).getAvatar())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .placeholder(R.mipmap.default_head)
                                .error(R.mipmap.default_head)
                                .dontAnimate()
                                .into(iv_avatar);

                        tv_teacher_name.setText(item.getTeachers().get(i).getNickname());
                        // Each avatar gets its own index, so a tap opens that teacher rather than
                        // the last one added.
                        view.setOnClickListener(new TeacherClickListener(item,i));
                        ll_teachers_avatar.addView(view);
                    }

                }


            }
            break;
            case 2: {
                //图书类
                resId = R.mipmap.icon_label_baoyou;

                // Book rows always use icon_label_baoyou as the label (resId set just above) and
                // load the cover with default_pic as both placeholder and error image.
                Glide.with(context.getApplicationContext())
                        .load(item.getCourse_picture())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .dontAnimate()
                        .into((ImageView) helper.getView(R.id.iv_book_pic));
            }
            break;
        }

        // A limit of zero or below means no purchase limit: sold 30 with limit 0 shows "已购30单",
        // and with limit 5 it shows "已购30单（限购5）".
        if (item.getLimit_num() <= 0) {
            //不是限购
            helper.setText(R.id.tv_course_num, "已购" + item.getSold_num() + "单");

        } else {
            //是限购
            helper.setText(R.id.tv_course_num, "已购" + item.getSold_num() + "单（限购"+item.getLimit_num() + "）");

        }

        CenterAlignImageSpan imgspan = new CenterAlignImageSpan(mContext, resId, 1);
        // The leading "0" is a placeholder character that the span over index 0 to 1 draws as the
        // label icon; the two spaces separate the icon from the title.
        SpannableString span = new SpannableString("0  " + item.getTitle());
        span.setSpan(imgspan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        helper.setText(R.id.tv_title, span);
        ((TextView) helper.getView(R.id.tv_title)).getPaint().setFakeBoldText(true);

        // A price of exactly "免费" is shown as "公开课"; any other value follows a small orange "¥"
        // rendered from HTML.
        if ("免费".equals(item.getPrice())) {
            helper.setText(R.id.tv_price, "公开课");
            helper.setVisible(R.id.tv_price, true);

        } else {
            helper.setVisible(R.id.tv_price, true);
            helper.setText(R.id.tv_price, Html.fromHtml("<font color='#FF7400'><small>¥</small></font>" + item.getPrice()));
        }

        LinearLayout ll_sold_type = helper.getView(R.id.ll_sold_type);
        // Cleared before tags are re-added, for the same recycling reason as the avatars; with no
        // sale types the row is hidden.
        ll_sold_type.removeAllViews();

        if (item.getSold_type() != null && item.getSold_type().size() > 0) {
            ll_sold_type.setVisibility(View.VISIBLE);
            for (String name : item.getSold_type()) {
                View view = inflater.inflate(R.layout.layout_course_sold_type, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Puts a 12dp gap to the right of each tag.
                layoutParams.setMargins(0, 0, DimensUtils.dip2px(context, 12), 0);
                view.setLayoutParams(layoutParams);
                TextView textView = view.findViewById(R.id.tv_type_name);
                textView.setText(name);
                ll_sold_type.addView(view);
            }

        } else {
            ll_sold_type.setVisibility(View.GONE);
        }

        CardView cardView = helper.getView(R.id.cardview);
        // Measuring with 0 for both specs, which is MeasureSpec.UNSPECIFIED, gives the front
        // card's natural height even before layout has run.
        cardView.measure(0, 0);

        com.bigman.wmzx.customcardview.library.CardView cardView_02 = helper.getView(R.id.cardview_02);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView_02.getLayoutParams();
        // With more than one course the back card is shown and sized to the front card's measured
        // height; otherwise it is hidden with zero height.
        if (item.getCourse_num() > 1) {
            cardView_02.setVisibility(View.VISIBLE);
            layoutParams.height = cardView.getMeasuredHeight();
        } else {
            cardView_02.setVisibility(View.GONE);
            layoutParams.height = DimensUtils.dip2px(context, 0);
        }


    }

    /**
     * Puts the id of the teacher at position in item's teacher list into an intent and opens
     * TeacherDetailsActivity through ActivityNavigator; position must lie within that list, which
     * the avatar loop ensures.
     */
    static final void openTeacherDetails(DiscoveryCourseListBean item,int position,View v) {
        final Intent intent = new Intent();
        intent.putExtra("teacher_id", item.getTeachers().get(position).getId());
        ActivityNavigator.navigator().navigateTo(TeacherDetailsActivity.class, intent);
    }

    /**
     * 设置左侧图标
     *
     * @param item
     * @param textView
     */
    private void changePicStatus(Drawable item, TextView textView) {

        //必须设置图片大小，否则不显示
        item.setBounds(item.getBounds().left, item.getBounds().top, item.getMinimumWidth(), item.getMinimumHeight());

        // The bounds set just above use the drawable's minimum width and height as its right and
        // bottom edges; setCompoundDrawables draws with whatever bounds it finds, unlike the
        // WithIntrinsicBounds variant.
        textView.setCompoundDrawables(item, null, null, null);
    }
}
