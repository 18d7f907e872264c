/*
 * Binds a multi-type list of MyBuyCourseListBean rows in two forms, each with an icon-prefixed
 * title and an optional second card stacked behind the main one. The base adapter picks the layout
 * from each bean's item type, using the types 2 and 1 registered in the constructor, and calls
 * convert for each row. Type 1 rows get a live or video icon, a duration or lesson-count line, and
 * up to three teacher avatars that open TeacherDetailsActivity. Type 2 rows get the
 * icon_label_baoyou icon and a cover picture. After the per-type part, convert builds the title
 * and sizes the second card from course_num.
 */
package com.melnono.appjlr.home.signin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.melnono.data.course.model.MyBuyCourseListBean;
import com.melnono.data.home.model.TeachersBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SignInDetailCourseAdapter extends BaseMultiItemQuickAdapter<MyBuyCourseListBean,BaseViewHolder> {

    /**
     * This context serves resource lookups, Glide and dip conversion. The inflater is built from
     * it once and reused for every avatar view.
     */
    private Context context;
    private LayoutInflater inflater;

    public SignInDetailCourseAdapter(List<MyBuyCourseListBean> data, Context context) {
        super(data);
        this.context = context;
        // These ints must match the item type each bean reports, because convert switches on the
        // same values.
        addItemType(2, R.layout.item_signin_detail_course);
        addItemType(1, R.layout.adapter_signin_detail_book);
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Every row view passes through ScreenAdapterTools before its holder is created, so both
        // layouts are adapted the same way.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyBuyCourseListBean bean) {
        // This is the default icon. A type 1 bean whose type is neither live nor video keeps it,
        // and so does any view type other than 1 or 2.
        int leftImg = R.mipmap.icon_label_live;
        switch (helper.getItemViewType()){
            case 1://课程
                switch (bean.getType()) {
                    case "live":
                        leftImg = R.mipmap.icon_label_live;
                        break;
                    case "video":
                        leftImg = R.mipmap.icon_label_video;
                        break;
                }
                //课程课时
                if(TextUtils.isEmpty(bean.getDuration())){
                    // An empty duration falls back to a lesson count; for example, task_num 12
                    // shows 共12课时 with the icon_course_keshi icon. Otherwise the duration string
                    // is shown as given, with icon_duration.
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_course_keshi);
                    changePicStatus(drawable,(TextView)helper.getView(R.id.tv_duration));
                    helper.setText(R.id.tv_duration, "共"+bean.getTask_num()+"课时");
                }else{
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_duration);
                    changePicStatus(drawable,(TextView)helper.getView(R.id.tv_duration));
                    helper.setText(R.id.tv_duration, bean.getDuration());
                }

                LinearLayout ll_teacher = helper.getView(R.id.ll_teachers_avatar);
                int showCount = 3;
                // The row may be recycled from another bean, so old avatars are cleared before new
                // ones are added.
                ll_teacher.removeAllViews();
                if(bean.getTeachers() != null && bean.getTeachers().size() > 0) {
                    // At most three teachers are shown: 5 teachers show the first 3, and 2
                    // teachers show both.
                    if (bean.getTeachers().size() < 3) {
                        showCount = bean.getTeachers().size();
                    }

                    for (int i = 0; i < showCount; i++) {
                        // This final copy of i lets each click listener keep the index of its own
                        // teacher.
                        final int pos = i;
                        View root = inflater.inflate(R.layout.item_teachers_avatar, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A 13dp right margin spaces the avatars, and each avatar gets its own
                        // params object.
                        layoutParams.setMargins(0, 0, DimensUtils.dip2px(context, 13), 0);
                        root.setLayoutParams(layoutParams);
                        TextView tv_name = root.findViewById(R.id.tv_teacher_name);
                        CircleImageView iv_avatar = root.findViewById(R.id.iv_avatar);
                        // The placeholder and the error image are both default_head, so a missing
                        // or failing avatar URL still shows a head image.
                        Glide.with(context.getApplicationContext()).load(bean.getTeachers().get(i).getAvatar())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .placeholder(R.mipmap.default_head)
                                .error(R.mipmap.default_head)
                                .dontAnimate()
                                .into(iv_avatar);
                        tv_name.setText(bean.getTeachers().get(i).getNickname());
                        root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                // The teacher is read from the bean at click time, and its id is
                                // passed as teacher_id.
                                intent.putExtra("teacher_id", bean.getTeachers().get(pos).getId());
                                ActivityNavigator.navigator().navigateTo(TeacherDetailsActivity.class, intent);
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        ll_teacher.addView(root);
                    }
                }
                break;
            case 2://书籍
                // Type 2 rows always use this icon in place of the default.
                leftImg = R.mipmap.icon_label_baoyou;
                Glide.with(context.getApplicationContext()).load(bean.getCourse_picture())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .dontAnimate()
                        .into((ImageView)helper.getView(R.id.iv_book_pic));
                break;
        }
        // The title text is "0", then two spaces, then the title; for example, the title Grammar
        // gives "0  Grammar". The span over index 0 to 1 draws leftImg in place of the 0, and the
        // spaces leave a gap before the text.
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(mContext,leftImg,1);
        SpannableString spannableString = new SpannableString("0"+"  "+ bean.getTitle());
        spannableString.setSpan(imageSpan,0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_title,spannableString);
        //课程名称字体加粗
        ((TextView) helper.getView(R.id.tv_title)).getPaint().setFakeBoldText(true);

        CardView mItemCardView = helper.getView(R.id.cardview);
        // A MeasureSpec of 0 means UNSPECIFIED with size 0, so the card reports the height its
        // content wants even before layout.
        mItemCardView.measure(0, 0);
        com.bigman.wmzx.customcardview.library.CardView mAfterCardView = helper.getView(R.id.cardview_02);
        FrameLayout.LayoutParams afterParams = (FrameLayout.LayoutParams) mAfterCardView.getLayoutParams();
        // A course_num above 1, such as 3, shows cardview_02 at the main card's measured height so
        // the two look like a stack. A course_num of 1 or less hides it with height 0.
        if(bean.getCourse_num() > 1){
            mAfterCardView.setVisibility(View.VISIBLE);
            afterParams.height = mItemCardView.getMeasuredHeight();
        }else{
            mAfterCardView.setVisibility(View.GONE);
            afterParams.height = DimensUtils.dip2px(context,0);
        }
    }
    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the right and bottom
     * edges are first set to its minimum width and height, and then it is placed at the left of
     * the text.
     */
    private void changePicStatus(Drawable drawable,TextView tv_duration){
        drawable.setBounds(drawable.getBounds().left, drawable.getBounds().top, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_duration.setCompoundDrawables(drawable,null,null,null);
    }
}
