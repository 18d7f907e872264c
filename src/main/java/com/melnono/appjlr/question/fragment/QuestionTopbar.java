/*
 * Fragment with four tappable entries whose clicks are forwarded to a QuestionTopBarCallback as
 * indices 0 to 3. initView binds the four RelativeLayouts and registers this fragment as their
 * click listener; the host supplies the callback through setCallBack, and onClick maps the clicked
 * view to its index.
 */
package com.melnono.appjlr.question.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QuestionTopbar extends BaseFragment implements View.OnClickListener {
    private RelativeLayout dailyExercise;
    private RelativeLayout specialExercise;
    private RelativeLayout flawSweeper;
    private RelativeLayout collection;
    private QuestionTopBarCallback callback;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_topbar;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }
    private void initView() {
        dailyExercise = (RelativeLayout) mRootView.findViewById(R.id.rl_daily_exercise);
        dailyExercise.setOnClickListener(this);
        specialExercise = (RelativeLayout) mRootView.findViewById(R.id.rl_special_exercise);
        specialExercise.setOnClickListener(this);
        flawSweeper = (RelativeLayout) mRootView.findViewById(R.id.rl_flaw_sweeper);
        flawSweeper.setOnClickListener(this);
        collection = (RelativeLayout) mRootView.findViewById(R.id.rel_collection);
        collection.setOnClickListener(this);
    }

    /**
     * Null is ignored, so once set the callback cannot be cleared; a later non-null call replaces
     * it.
     */
    public void setCallBack(QuestionTopBarCallback callBack){
        if(callBack != null){
            this.callback = callBack;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a callback the click is only recorded for analytics; the tracking call runs on
        // both paths so every click is reported.
        if(callback == null){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Views are compared by reference: daily 0, special 1, flaw sweeper 2, collection 3; any
        // other view sends nothing.
        if (v == dailyExercise) {
            callback.onItemClick(0);
        } else if (v == specialExercise){
            callback.onItemClick(1);
        } else if (v == flawSweeper){
            callback.onItemClick(2);
        } else if (v == collection){
            callback.onItemClick(3);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
