/*
 * Full-screen dialog that collects a star rating and a free-text comment and passes both to a
 * listener when the comment button is tapped. onCreate inflates the layout, then calls initView
 * before initListener, because the handlers are attached to the views initView finds. A text
 * watcher keeps a character counter current and switches the input background between gray when
 * empty and yellow when not; dismiss detaches it. Tapping the comment button does not close the
 * dialog, so the listener decides whether to dismiss it.
 */
package com.melnono.appjlr.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.view.xlhratingbar.XLHRatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CourseEvaluateDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private XLHRatingBar mXLHRatingBar;
    private TextView mTvGoToComment;
    private EditText mEdtTeacherEvaluate;
    private TextView mTvTeacherInputNum;
    private RelativeLayout mRlTeacherEvaluate;
    private LinearLayout mLlClose;

    public CourseEvaluateDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);//自定义dialog
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(context, R.layout.dialog_evaluate, null);
        setContentView(inflate);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
        initListener();
    }


    private void initListener() {
        mEdtTeacherEvaluate.addTextChangedListener(teacherTextWatcher);
        mLlClose.setOnClickListener(this);
        mTvGoToComment.setOnClickListener(this);
    }


    private void initView() {
        mXLHRatingBar=  findViewById(R.id.xlh_ratingbar);
        mTvGoToComment = findViewById(R.id.tv_goto_comment);
        mEdtTeacherEvaluate = findViewById(R.id.edt_teacher_evaluate);
        mTvTeacherInputNum = findViewById(R.id.tv_teacher_input_num);
        mRlTeacherEvaluate = findViewById(R.id.rl_teacher_evaluate);
        mLlClose = findViewById(R.id.ll_close);
    }


    /**
     * Created along with the dialog object, so it already exists when initListener adds it and
     * when dismiss removes it.
     */
    TextWatcher teacherTextWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Shows the current length against 120; for example 35 characters display as "35/120".
            mTvTeacherInputNum.setText(s.length()+"/120");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Gray background for an empty box, yellow once anything has been typed.
            if (TextUtils.isEmpty(s.toString())){
                mRlTeacherEvaluate.setBackgroundResource(R.drawable.bg_edt_evaluate_gray);
            }else {
                mRlTeacherEvaluate.setBackgroundResource(R.drawable.bg_edt_evaluate_yellow);
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss, including the close row, so the watcher is detached each time the
        // dialog closes.
        mEdtTeacherEvaluate.removeTextChangedListener(teacherTextWatcher);
    }

    public interface onGoToCommentListener{
        /**
         * classScore carries the doubled rating as text, classComment the raw input.
         */
        void goToComment(String classScore,String classComment);
    }

    private onGoToCommentListener mOnGoToCommentListener;

    public void setOnGoToCommentListener(onGoToCommentListener mOnGoToCommentListener) {
        this.mOnGoToCommentListener = mOnGoToCommentListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_close:
                //关闭
                dismiss();

                break;
            case R.id.tv_goto_comment:
                //评论课程
                if (mOnGoToCommentListener!=null){
                    // The rating is doubled and truncated: 3.5 stars give "7", 4.2 stars give "8".
                    String rating = "" + (int) (mXLHRatingBar.getRating() * 2.0F);
                    mOnGoToCommentListener.goToComment(rating, mEdtTeacherEvaluate.getText().toString());
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
