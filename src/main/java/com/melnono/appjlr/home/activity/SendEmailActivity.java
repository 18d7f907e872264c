/*
 * Collects an email address and asks SendEmailViewModel to send the file described by the
 * launching intent's "type", "url" and "fileName" extras to it. As the user types, a text watcher
 * enables the toolbar send text and, while no "@" has been typed, fills a suggestion list with the
 * typed name plus twelve fixed domain suffixes. Tapping a suggestion copies it into the field. The
 * send click checks the trimmed address before initNet runs, and the view model reports back
 * through success(), which closes the screen.
 */
package com.melnono.appjlr.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.view.ClearAllEditText;
import com.melnono.common.utils.StringUtils;
import com.melnono.common.utils.ToastUtils;
import com.melnono.viewmodel.user.SendEmailViewModel;
import com.melnono.viewmodel.user.presenter.SendEmailPresenter;

import java.util.ArrayList;
import java.util.List;

public class SendEmailActivity extends BaseActivity implements SendEmailPresenter {
    private TextView mSend;
    private RecyclerView mRvAutoFill;
    /**
     * Shows the entries of emails; its item click reads the same list by position, so both must
     * stay in step.
     */
    private AutoFillEmailAdapter adapter;
    private SendEmailViewModel sendEmailViewModel;
    private ClearAllEditText mEdEmail;
    /**
     * Read once in onCreate and passed unchanged to sendEmail; getStringExtra gives null for an
     * extra that was not supplied.
     */
    private String type;
    private String url;
    private String fileName;

    /**
     * Suggestion list rebuilt in place on each text change; setNewData hands this same list to the
     * adapter, so clear() and add() change what the adapter shows.
     */
    private List<String> emails;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        url = getIntent().getStringExtra("url");
        fileName = getIntent().getStringExtra("fileName");
        getToolBarHelper().setToolbarTitle("填写邮箱");
        getToolBarHelper().getToolbarBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSend = getToolBarHelper().getToolbarTextRight();
        mSend.setText("发送");
        mSend.setVisibility(View.VISIBLE);
        // Starts grey, the same colour afterTextChanged uses for an empty field; the click
        // listener is attached regardless, so the check inside it is what blocks an empty or
        // malformed address.
        mSend.setTextColor(mContext.getResources().getColor(R.color.color999999));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 15sp.
        mSend.setTextSize(2, 15);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must be non-empty and pass StringUtils.isEmail; only then does
                // the request start.
                if(TextUtils.isEmpty(mEdEmail.getText().toString().trim())||!StringUtils.isEmail(mEdEmail.getText().toString().trim())){
                    ToastUtils.showShort(mContext,"请输入正确的邮箱");
                }else{
                    initNet();
                }
            }
        });

        mRvAutoFill = (RecyclerView) findViewById(R.id.rv_auto_fill);
        mRvAutoFill.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AutoFillEmailAdapter(R.layout.adapter_autofill_email);
        mRvAutoFill.setAdapter(adapter);
        emails = new ArrayList<>();
        // Assigned after the send listener is registered, which is fine because that listener
        // reads it only on a click, after onCreate has returned.
        mEdEmail = (ClearAllEditText) findViewById(R.id.ed_email);
        mEdEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = s.toString().trim();
                // An empty or whitespace-only field hides the suggestions and greys the send text;
                // any other text makes it clickable and gives it the main colour.
                if(!TextUtils.isEmpty(email)){
                    mSend.setClickable(true);
                    mSend.setTextColor(mContext.getResources().getColor(R.color.app_main_color));
                    if(!email.contains("@")){
                        if(mRvAutoFill.getVisibility() == View.GONE){
                            mRvAutoFill.setVisibility(View.VISIBLE);
                        }
                        // Cleared first so each keystroke replaces the previous twelve entries
                        // instead of appending to them.
                        emails.clear();
                        emails.add(email+"@163.com");
                        emails.add(email+"@163.net");
                        emails.add(email+"@126.com");
                        emails.add(email+"@qq.com");
                        emails.add(email+"@188.com");
                        emails.add(email+"@gmail.com");
                        emails.add(email+"@hotmail.com");
                        emails.add(email+"@yahoo.com");
                        emails.add(email+"@yahoo.com.cn");
                        emails.add(email+"@sina.com");
                        emails.add(email+"@sohu.com");
                        emails.add(email+"@tom.com");
                        adapter.setNewData(emails);
                    }else{
                        mRvAutoFill.setVisibility(View.GONE);
                    }
                }else{
                    mRvAutoFill.setVisibility(View.GONE);
                    mSend.setClickable(false);
                    mSend.setTextColor(mContext.getResources().getColor(R.color.color999999));
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // setText fires afterTextChanged again; the chosen text contains "@", so the list
                // is hidden there as well, and the selection puts the cursor at the end.
                mEdEmail.setText(emails.get(position));
                mEdEmail.setSelection(mEdEmail.getText().toString().length());
                mRvAutoFill.setVisibility(View.GONE);
            }
        });
    }

    private void initNet() {
        // Created on the first valid send and reused for later taps, so onDestroy has at most one
        // instance to release.
        if(sendEmailViewModel == null){
            sendEmailViewModel = new SendEmailViewModel(mContext,this,this);
        }
        sendEmailViewModel.sendEmail(type,url,mEdEmail.getText().toString().trim(),fileName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_email;
    }

    @Override
    public void success() {
        // Callback from the view model when sending succeeds; the long toast is shown, then the
        // activity closes.
        ToastUtils.show(mContext,"发送成功!",Toast.LENGTH_LONG);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when no valid send was ever tapped, in which case there is nothing to
        // release.
        if(sendEmailViewModel!=null){
            sendEmailViewModel.onDestroy();
        }
    }

    /**
     * 自动填写邮箱后缀
     */
    class AutoFillEmailAdapter extends BaseQuickAdapter<String,BaseViewHolder>{

        public AutoFillEmailAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Each row shows one full suggested address in tv_text.
         */
        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_text,item);
        }
    }
}
