/*
 * Hosts the question library screen, reading the library id, two rank ids and a title from the
 * launching Intent in onCreate before any view is built. initView places a top bar fragment whose
 * item callback opens daily practice, special exercises, wrong questions or collected questions,
 * each with the current libraryId. It also places a free info fragment that receives the same
 * three ids. Daily practice opens only when canComeInDaily finds no answer time stored for today
 * under a per user, per library cache key.
 */
package com.melnono.appjlr.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.question.fragment.QuestionFreeInfoFragment;
import com.melnono.appjlr.question.fragment.QuestionTopBarCallback;
import com.melnono.appjlr.question.fragment.QuestionTopbar;
import com.melnono.appjlr.utils.SensorsDataUtil;
import com.melnono.common.utils.ToastUtils;

import java.text.SimpleDateFormat;

/**
 * 题库页面
 */
public class QuestionLibraryActivity extends BaseActivity {

    private QuestionTopbar questionTopbar;
    private QuestionFreeInfoFragment freeInfoFragment;

    /**
     * Ids default to 1, -1 and -1 here, but onCreate always overwrites them with Intent values.
     */
    private int libraryId = 1;
    private int rankOneId = -1;
    private int rankTwoId = -1;

    @Override
    protected void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        // These reads must run before initView, which copies the ids into the fragment bundle and
        // the click handler.
        libraryId = getIntent().getIntExtra("library_id", 1);
        // A missing extra yields 0, not the -1 field initializer, so the fragment can receive 0.
        rankOneId = getIntent().getIntExtra("rank_one_id", 0);
        rankTwoId = getIntent().getIntExtra("rank_two_id", 0);
        String title = getIntent().getStringExtra("title");
        getToolBarHelper().setToolbarTitle(title);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_library;
    }

    private void initView() {
        questionTopbar = new QuestionTopbar();
        questionTopbar.setCallBack(new QuestionTopBarCallback() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // Positions 0 to 3 map to the four top bar entries; any other position does
                // nothing.
                switch (position) {
                    case 0://每日一练
                        SensorsDataUtil.buttonClickTrack("题库", "题库", "普通按钮", "每日一练");
                        // If today's daily practice is already done, only a toast is shown and no
                        // activity starts.
                        if (canComeInDaily()) {
                            intent.putExtra("library_id", libraryId);
                            // The "daily" paper type together with question_type 1 is what
                            // QuestionDetailActivity receives for this entry.
                            intent.putExtra("test_paper_type", "daily");
                            intent.putExtra("question_type", 1);
                            intent.setClass(mContext, QuestionDetailActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            ToastUtils.showShort(mContext, "今天已参与过每日一练答题！");
                        }

                        break;

                    case 1://专项练习
                        SensorsDataUtil.buttonClickTrack("题库", "题库", "普通按钮", "专项练习");
                        intent.putExtra("library_id", libraryId);
                        intent.setClass(mContext, SpecialExerciseActivity.class);
                        mContext.startActivity(intent);
                        break;

                    case 2://错题本
                        SensorsDataUtil.buttonClickTrack("题库", "题库", "普通按钮", "错题本");
                        intent.putExtra("library_id", libraryId);
                        intent.setClass(mContext, ErrorQuestionActivity.class);
                        mContext.startActivity(intent);
                        break;

                    case 3://收藏题目
                        SensorsDataUtil.buttonClickTrack("题库", "题库", "普通按钮", "收藏题目");
                        intent.putExtra("library_id", libraryId);
                        intent.setClass(mContext, QuestionCollectionActivity.class);
                        mContext.startActivity(intent);
                        break;
                }
            }
        });

        addFragment(R.id.rl_toplist, questionTopbar, "topbar");

        // The free info fragment gets its ids through arguments, so they are fixed when it is
        // created.
        Bundle mBundle = new Bundle();
        mBundle.putInt("library_id", libraryId);
        mBundle.putInt("rank_one_id", rankOneId);
        mBundle.putInt("rank_two_id", rankTwoId);
        freeInfoFragment = new QuestionFreeInfoFragment();
        freeInfoFragment.setArguments(mBundle);
        addFragment(R.id.fl_freeinfo, freeInfoFragment, "QuestionFreeInfoFragment");

    }


    /**
     * 判断今天是否还可以进入每日一练
     */
    private boolean canComeInDaily() {
        // The key joins the cached user id, the library id and a literal "-1", so each user and
        // library is tracked separately. A missing user id still gives a key, with the text null
        // in that place.
        String mTimesKey = mACache.getAsString("my_user_id") + "_" + libraryId + "_" + "-1";
        String mLastTimes = mNoClearACache.getAsString(mTimesKey);//上次答题时间
        // With no stored time, the user has never answered here, so entry is allowed.
        if (TextUtils.isEmpty(mLastTimes)) {
            return true;
        } else {
            // Only the calendar day is compared, in the device's default time zone. For example, a
            // time stored at 23:50 yesterday formats to a different day than now, so entry is
            // allowed again after midnight.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long mLong = Long.parseLong(mLastTimes);
            String mLastDate = mSimpleDateFormat.format(mLong);
            String mToDate = mSimpleDateFormat.format(System.currentTimeMillis());
            if (mToDate.equals(mLastDate)) {
                return false;
            } else {
                return true;
            }
        }

    }


}
