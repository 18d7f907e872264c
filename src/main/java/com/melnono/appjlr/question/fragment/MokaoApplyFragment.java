/*
 * Collects a name and phone number for a mock-exam application and submits them through the view
 * model. Two text watchers keep the submit view yellow while both fields hold text and gray
 * otherwise. A tap checks the phone with StringUtils.isPhoneNumber before calling ApplyMokao. The
 * view model reports success through applySucc, which hands the trimmed field values to the
 * registered callback and posts an RxBus event. Values given to setDate are written into the
 * fields on the next onResume, once per setDate call.
 */
package com.melnono.appjlr.question.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseFragment;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.common.utils.RxBus;
import com.melnono.common.utils.StringUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.viewmodel.question.MokaoApplyViewModel;
import com.melnono.viewmodel.question.presenter.MokaoApplyPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 *功能：模考申请
 *
 *
 */

public class MokaoApplyFragment extends BaseFragment implements MokaoApplyPresenter {

    private ClearAllEditText ed_name;

    private ClearAllEditText ed_phone;

    private TextView tv_status;

    private int libraryId;

    private String mokaoId;

    private MokaoApplyCallBack callBack;

    private MokaoApplyViewModel viewModel;

    /**
     * Prefill values from setDate; the click handler reads the fields into its own locals of the
     * same names instead.
     */
    private String name ;
    private String phone ;
    /**
     * Makes onResume apply the prefill once per setDate call, so a later resume does not overwrite
     * what the user typed.
     */
    private boolean prefillApplied;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mokao_apply;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ed_name = mRootView.findViewById(R.id.ed_name);
        /*限制名字最多10个字符，只能输入中文、英文、数字和下划线*/
        ed_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10),new InputFilter() {
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_^]");
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                // Returning "" discards the whole inserted chunk, so pasting "ab-c" adds nothing
                // because '-' is outside the allowed class; null keeps the input unchanged.
                if (matcher.find())
                    return "";
                return null;
            }
        }});
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields must hold text for the yellow look; the phone watcher repeats this
                // check, so editing either field updates the colour.
                if(!TextUtils.isEmpty(s.toString())&&!TextUtils.isEmpty(ed_phone.getText().toString())){
                    tv_status.setBackgroundResource(R.drawable.bg_login_yellow);
                }else{
                    tv_status.setBackgroundResource(R.drawable.bg_login_gray);
                }
            }
        });

        ed_phone = mRootView.findViewById(R.id.ed_phone);
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString())&&!TextUtils.isEmpty(ed_name.getText().toString())){
                    tv_status.setBackgroundResource(R.drawable.bg_login_yellow);
                }else{
                    tv_status.setBackgroundResource(R.drawable.bg_login_gray);
                }
            }
        });

        tv_status = mRootView.findViewById(R.id.tv_status);
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String name = ed_name.getText().toString().trim();
                String phone = ed_phone.getText().toString().trim();

                // There are three outcomes. Both fields filled with a valid phone submits, both
                // filled with an invalid phone shows a toast, and an empty field does nothing but
                // the tracking call below.
                if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)&&StringUtils.isPhoneNumber(phone)){
                    if(viewModel!=null)
                        viewModel.ApplyMokao(libraryId,name,phone,mokaoId);
                }else if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone) && !StringUtils.isPhoneNumber(phone)){
                    ToastUtils.showLong(mContext,"请输入正确的手机号码");
                }
                // Reports the click to the analytics SDK on every branch, including taps that
                // submitted nothing.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Expects arguments carrying library_id and exam_mock_id; they are read without a null
        // check on getArguments().
        libraryId = getArguments().getInt("library_id");
        mokaoId = getArguments().getString("exam_mock_id");

        if(viewModel == null)
            viewModel = new MokaoApplyViewModel(mContext,this,this);
    }


    /**
     * 设置预填的姓名和手机号
     * @param name 姓名
     * @param phone 手机号
     */
    public void setDate(String name, String phone){
        // Only stores the values; clearing prefillApplied makes the next onResume write them into
        // the fields.
        this.name = name;
        this.phone = phone;
        this.prefillApplied = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(prefillApplied)
            return;
        prefillApplied = true;
        // A phone passed through setDate wins. Otherwise the number cached under "user_phone" is
        // used, and with neither the field keeps its text.
        if(!TextUtils.isEmpty(phone)){
            ed_phone.setText(phone);
        }else{
            String num = mACache.getAsString("user_phone");
            if(!TextUtils.isEmpty(num))
                ed_phone.setText(num);
        }
        // The colour set here follows only the prefilled name: yellow when one was given, gray
        // otherwise.
        if(!TextUtils.isEmpty(name)){
            ed_name.setText(name);
            tv_status.setBackgroundResource(R.drawable.bg_login_yellow);
        }else{
            tv_status.setBackgroundResource(R.drawable.bg_login_gray);
        }
    }

    public void setCallBack(MokaoApplyCallBack callBack){
        this.callBack = callBack;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(viewModel!=null)
            viewModel.onDestroy();
    }

    @Override
    public void applySucc() {
        // The callback and the RxBus "apply_mokao" post both happen only when a callback is
        // registered; the values sent are the fields' current trimmed text.
        if(callBack!=null) {
            callBack.applyed(ed_name.getText().toString().trim(), ed_phone.getText().toString().trim());
            //发送申请通知
            RxBus.get().post("apply_mokao","apply");
        }
    }

    /**
     * Implemented by the host to receive the name and phone of an application that succeeded.
     */
    public interface MokaoApplyCallBack{
        void applyed(String name, String phone);
    }
}
