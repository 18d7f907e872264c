/*
 * Hosts the mock-exam competition screen by switching one container (R.id.rl_content) between a
 * competition-info fragment tagged "info" and an apply form tagged "apply". The info fragment is
 * added first. Its toEdit callback hides it and shows the form with the user's name and code. The
 * form's applyed callback hides the form and shows the info fragment again with the submitted name
 * and code. Both fragments receive the same Bundle, which carries library_id and exam_mock_id from
 * the launching Intent. The share icon is visible only while the info fragment is showing.
 */
package com.melnono.appjlr.question.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.question.fragment.MokaoApplyFragment;
import com.melnono.appjlr.question.fragment.MokaoCompetitionInfoFragment;
import com.melnono.appjlr.view.popwindow.UmengSharePop;
import com.melnono.data.question.model.MokaoMatchInfoBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ApplyMokaoActivity extends BaseActivity implements View.OnClickListener{

    private int libraryId;
    private String mokaoId;

    private ImageView iv_back,iv_share;

    private MokaoCompetitionInfoFragment mokaoCompetitionInfoFragment;
    private MokaoApplyFragment mokaoApplyFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolBarHelper.setToolbarTitle("模考大赛");
        // library_id falls back to 0 when the extra is absent; exam_mock_id is null in that case.
        libraryId = getIntent().getIntExtra("library_id",0);
        mokaoId = getIntent().getStringExtra("exam_mock_id");
        iv_back = mToolBarHelper.getToolbarBack();
        iv_back.setOnClickListener(this);
        iv_share = mToolBarHelper.getToolbarImgRight();
        iv_share.setImageResource(R.mipmap.icon_share);
        iv_share.setOnClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putInt("library_id",libraryId);
        bundle.putString("exam_mock_id",mokaoId);
        mokaoCompetitionInfoFragment = new MokaoCompetitionInfoFragment();
        mokaoCompetitionInfoFragment.setArguments(bundle);
        MokaoCompetitionInfoFragment restoredInfo = (MokaoCompetitionInfoFragment) getSupportFragmentManager().findFragmentByTag("info");
        if(restoredInfo!=null){
            mokaoCompetitionInfoFragment = restoredInfo;
        }
        mToolBarHelper.setToolbarRightImgVisibility(View.VISIBLE);
        // This callback refers to mokaoApplyFragment, which is assigned further down in this same
        // onCreate, before the first transaction commits.
        mokaoCompetitionInfoFragment.setCallBack(new MokaoCompetitionInfoFragment.MokaoCompetitionInfoCallBack() {
            @Override
            public void toEdit(String name, String code) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().hide(mokaoCompetitionInfoFragment).commit();
                // A form that was added earlier is found by its tag and reused with the new data.
                // The field instance is added under "apply" only when the tag is not found.
                MokaoApplyFragment applyFragment = (MokaoApplyFragment) fragmentManager.findFragmentByTag("apply");
                if(applyFragment!=null){
                    applyFragment.setDate(name,code);
                    fragmentManager.beginTransaction().show(applyFragment).commit();
                }else{
                    mokaoApplyFragment.setDate(name,code);
                    fragmentManager.beginTransaction().add(R.id.rl_content,mokaoApplyFragment,"apply").commit();
                }
                // The share icon is hidden while the form is up and shown again by applyed.
                mToolBarHelper.setToolbarRightImgVisibility(View.GONE);
            }
        });
        mokaoApplyFragment = new MokaoApplyFragment();
        mokaoApplyFragment.setArguments(bundle);
        MokaoApplyFragment restoredApply = (MokaoApplyFragment) getSupportFragmentManager().findFragmentByTag("apply");
        if(restoredApply!=null){
            mokaoApplyFragment = restoredApply;
        }
        mokaoApplyFragment.setCallBack(new MokaoApplyFragment.MokaoApplyCallBack() {
            @Override
            public void applyed(String name, String code) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // This mirrors toEdit. The info fragment is looked up by tag and refreshed with
                // the submitted name and code. If the tag is not found, the field instance is
                // added instead.
                MokaoCompetitionInfoFragment infoFragment = (MokaoCompetitionInfoFragment) fragmentManager.findFragmentByTag("info");
                fragmentManager.beginTransaction().hide(mokaoApplyFragment).commit();
                if(infoFragment!=null){
                    infoFragment.setUserInfo(name,code);
                    fragmentManager.beginTransaction().show(infoFragment).commit();
                }else{
                    mokaoCompetitionInfoFragment.setUserInfo(name,code);
                    fragmentManager.beginTransaction().add(R.id.rl_content,mokaoCompetitionInfoFragment,"info").commit();
                }
                mToolBarHelper.setToolbarRightImgVisibility(View.VISIBLE);
            }
        });
        if(restoredInfo==null){
            getSupportFragmentManager().beginTransaction().add(R.id.rl_content,mokaoCompetitionInfoFragment,"info").commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_mokao;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(v == iv_back){
            finish();
        }else if(v == iv_share){
            // Sharing uses the match data held by the info fragment, and nothing opens while that
            // bean is null. The title is passed as both of the first two share-data arguments.
            if(mokaoCompetitionInfoFragment!=null) {
                MokaoMatchInfoBean bean = mokaoCompetitionInfoFragment.getMokaoMatchInfoBean();
                if (bean != null)
                    UmengSharePop.Builder(this).setShareId(bean.getExam_mock_id())
                            .setShareType("exam")
                            .setShareData(bean.getTitle(), bean.getTitle(), bean.getShare_url(), "")
                            .open();
            }
        }
        // Every click, including back and share, is reported to the Sensors Data auto-tracking
        // helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
