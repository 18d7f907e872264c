/*
 * Shows the mock-exam home screen: a rotating banner, two entry tiles and two counters. onCreate
 * sets up the toolbar, banner and tiles. It fills the counters from cached question info, then
 * asks HomePageBannerViewModel for banners. The activity is its own presenter, so the list comes
 * back through getBannerList, which either fills the LoopLayout or shows the static default image.
 * Banner taps reach onBannerClick and tile taps reach onClick, both opening other screens.
 * onDestroy stops the banner rotation.
 */
package com.melnono.appjlr.home.mokao.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.question.activity.MokaoCompetitionListActivity;
import com.melnono.appjlr.utils.ActionUtils;
import com.melnono.common.glideUtils.GlideRoundTransform;
import com.melnono.common.sys.ActivityNavigator;
import com.melnono.data.home.model.HomePageBannerBean;
import com.melnono.data.question.model.QuestionInfoBean;
import com.melnono.viewmodel.home.HomePageBannerViewModel;
import com.melnono.viewmodel.home.presenter.HomePageBannerPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.wikikii.bannerlib.banner.IndicatorLocation;
import com.wikikii.bannerlib.banner.LoopLayout;
import com.wikikii.bannerlib.banner.LoopStyle;
import com.wikikii.bannerlib.banner.OnDefaultImageViewLoader;
import com.wikikii.bannerlib.banner.bean.BannerInfo;
import com.wikikii.bannerlib.banner.listener.OnBannerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class OnlineTestMainActivity extends BaseActivity implements View.OnClickListener, HomePageBannerPresenter, OnBannerItemClickListener {

    private RelativeLayout rl_mokao_match;
    private RelativeLayout rl_mokao_test;
    private HomePageBannerViewModel mHomePageBannerViewModel;
    private LoopLayout loop_layout;
    private ImageView iv_default_banner;
    private TextView tvMokaoNum,tvOnlineNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_onlinetest_mainpage;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolBarHelper.setToolbarTitle("模考测评");
        // The right-hand toolbar text is made visible and opens MokaoFlawSweeperActivity, and the
        // click is also reported to SensorsDataAutoTrackHelper.
        mToolBarHelper.getToolbarTextRight().setText("错题本");
        mToolBarHelper.getToolbarTextRight().setVisibility(View.VISIBLE);
        mToolBarHelper.getToolbarTextRight().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ActivityNavigator.navigator().navigateTo(MokaoFlawSweeperActivity.class);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // All banner configuration happens here, before any data can arrive through getBannerList
        // and setLoopData.
        loop_layout = (LoopLayout) findViewById(R.id.loop_layout);
        loop_layout.setLoop_ms(5000);
        loop_layout.setLoop_duration(400);
        loop_layout.setScaleAnimation(false);//关闭缩放动画
        loop_layout.setLoop_style(LoopStyle.Empty);//设置之前要先初始化样式
        loop_layout.setIndicatorLocation(IndicatorLocation.Center);
        loop_layout.initializeData(mContext);//设置上下文
        loop_layout.setOnLoadImageViewListener(new OnDefaultImageViewLoader() {

            @Override
            public void onLoadImageView(ImageView view, Object url) {
                // Each banner image is loaded with the application context, center-cropped and
                // then rounded with a 20.0 radius. The RESULT disk cache stores the transformed
                // bitmap, and the same default picture shows while loading and on error.
                Glide.with(mContext.getApplicationContext())
                        .load(url)
                        .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext,20.0F))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate()
                        .placeholder(R.mipmap.default_banner_pic)
                        .error(R.mipmap.default_banner_pic)
                        .into(view);
            }
        });

        // Banner taps are routed to onBannerClick below.
        loop_layout.setOnBannerItemClickListener(this);
        iv_default_banner = (ImageView) findViewById(R.id.iv_default_banner);
        rl_mokao_match = (RelativeLayout) findViewById(R.id.rl_mokao_match);
        rl_mokao_match.setOnClickListener(this);
        rl_mokao_test = (RelativeLayout) findViewById(R.id.rl_mokao_test);
        rl_mokao_test.setOnClickListener(this);
        tvMokaoNum = (TextView) findViewById(R.id.tv_mokao_num);
        tvOnlineNum = (TextView) findViewById(R.id.tv_online_num);
        // Read from mNoClearACache under "question_info". The mock count gets a 套 suffix and the
        // online count a 场 suffix, so a count of 12 shows as "12套".
        QuestionInfoBean questionInfo = (QuestionInfoBean) mNoClearACache.getAsObject("question_info");
        tvMokaoNum.setText(String.valueOf(questionInfo.getExam_mock_num()) +"套");
        tvOnlineNum.setText(String.valueOf(questionInfo.getExam_online_num()) +"场");
        initBanner();
    }
    /**
     * The view model is created once and reused, so calling initBanner again only issues a new
     * request with the key "mock". The answer arrives through getBannerList.
     */
    private void initBanner(){
        if(mHomePageBannerViewModel == null){
            mHomePageBannerViewModel = new HomePageBannerViewModel(mContext,this,this);
        }
        mHomePageBannerViewModel.getBannerList("mock");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The source view is matched by identity against the two tiles. Any other view only gets
        // the analytics call at the end.
        if (v == rl_mokao_match) {
            ActivityNavigator.navigator().navigateTo(MokaoCompetitionListActivity.class);
        } else if (v == rl_mokao_test) {
            ActivityNavigator.navigator().navigateTo(OnlineTestActivity.class);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic rotation once the screen is destroyed.
        loop_layout.stopLoop();
    }

    @Override
    public void getBannerList(List<HomePageBannerBean> bannerList) {
        // A null or empty list leaves the default image showing instead of the carousel. Otherwise
        // each banner becomes a BannerInfo built from its image URL and action URL, in list order.
        if (bannerList != null && bannerList.size() > 0){
            iv_default_banner.setVisibility(View.GONE);
            ArrayList<BannerInfo> bannerInfoList = new ArrayList<>();
            for (HomePageBannerBean homePageBannerBean : bannerList){
                bannerInfoList.add(new BannerInfo(homePageBannerBean.getImage_url(),homePageBannerBean.getAction_url()));
            }
            if (bannerInfoList.size() <= 0)
                return;
            loop_layout.setLoopData(bannerInfoList);
            // Stopping before starting restarts rotation with the new list. With a single banner,
            // rotation is stopped again and looping turned off, so the lone image stays put.
            loop_layout.stopLoop();
            loop_layout.startLoop();
            if (bannerInfoList.size() == 1){
                loop_layout.stopLoop();
                loop_layout.setIsCanLoop(false);
            }
        }else {
            iv_default_banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerClick(int index, ArrayList<BannerInfo> infoList) {
        // Passes the tapped entry's title field to ActionUtils.generalJump. index is the position
        // the LoopLayout reports within infoList.
        if (infoList != null && infoList.size() > 0)
            ActionUtils.generalJump(mContext,infoList.get(index).title);
    }

}
