/*
 * Shows a full-screen popup with a province list and a two-column grid of that province's
 * colleges, and reports the user's choice through OnConfirmListener. setCollegesData fills both
 * lists. A province click moves the selection to that province and loads its colleges into the
 * grid. Grid clicks toggle colleges, and the first college entry excludes all the others. Both
 * adapters hold the same bean objects, so selection lives only in their select flags, which reset
 * and confirm later read through getSelectProvincePosition.
 */
package com.melnono.appjlr.view.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.common.utils.DimensUtils;
import com.melnono.common.utils.UUtils;
import com.melnono.data.home.model.CollegeBean;
import com.melnono.data.home.model.CollegesBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;

/**
 * 学校选择
 */
public class SelectCollegesPopWindow extends PopupWindow  implements View.OnClickListener   {
    private Context mContext;
    private View mMenuView;
    private RelativeLayout rlContent;
    private RecyclerView mRvProvince;
    private RecyclerView mRvColleges;
    private TextView mTvReset;
    private TextView mTvConfirm;
    private SelectProvinceAdapter mSelectProvinceAdapter;
    private SelectCollegesAdapter mSelectCollegesAdapter;

    public SelectCollegesPopWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_colleges_select, null);
        // Scales the inflated layout for screen adaptation before it becomes the content view.
        ScreenAdapterTools.getInstance().loadView(mMenuView);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        // Together with the background drawable set below, this lets outside touches and the back
        // key dismiss the window.
        setOutsideTouchable(true);
        //适配键盘
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        // initView looks up views in mMenuView, so it must run after the layout is inflated.
        initView();
    }

    private void initView() {
        mRvProvince = mMenuView.findViewById(R.id.rv_province);
        mRvColleges = mMenuView.findViewById(R.id.rv_colleges);
        mTvReset = mMenuView.findViewById(R.id.tv_reset);
        mTvConfirm = mMenuView.findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
        mRvProvince.setLayoutManager(new LinearLayoutManager(mContext));
        mRvColleges.setLayoutManager(new GridLayoutManager(mContext,2));
        mSelectProvinceAdapter=new SelectProvinceAdapter(R.layout.item_colleges_pop);
        mSelectCollegesAdapter=new SelectCollegesAdapter(R.layout.item_select_colleges);
        mRvProvince.setAdapter(mSelectProvinceAdapter);
        mRvColleges.setAdapter(mSelectCollegesAdapter);
        mSelectProvinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only one province may be selected, so every flag is cleared before the clicked
                // one is set.
                for (CollegesBean data : mSelectProvinceAdapter.getData()) {
                    data.setSelect(false);
                }
                mSelectProvinceAdapter.getData().get(position).setSelect(true);
               // Every province's colleges, not just the clicked one's, are reset to only their
               // first entry selected, so switching provinces drops earlier picks everywhere.
               // Provinces with a null or empty college list are skipped.
               for (int i=0;i<mSelectProvinceAdapter.getData().size();i++){
                   if(mSelectProvinceAdapter.getData().get(i).getCollege()!=null&&mSelectProvinceAdapter.getData().get(i).getCollege().size()>0){
                       for (CollegeBean data : mSelectProvinceAdapter.getData().get(i).getCollege()) {
                           data.setSelect(false);
                       }
                       mSelectProvinceAdapter.getData().get(i).getCollege().get(0).setSelect(true);
                   }
               }
                // The grid gets the clicked province's own list, so later grid toggles change that
                // province's flags directly.
                mSelectCollegesAdapter.setNewData(mSelectProvinceAdapter.getData().get(position).getCollege());
                mSelectProvinceAdapter.notifyDataSetChanged();
                mSelectCollegesAdapter.notifyDataSetChanged();
            }
        });
        mSelectCollegesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any entry other than the first toggles its own flag, and the first entry is then
                // cleared or restored depending on whether anything is left selected.
                if(position!=0){
                    if( mSelectCollegesAdapter.getData().get(position).isSelect()){
                        mSelectCollegesAdapter.getData().get(position).setSelect(false);
                    }else {
                        mSelectCollegesAdapter.getData().get(position).setSelect(true);
                    }

                    // The scan also covers entry 0. Example: entry 0 is selected and the user taps
                    // entry 2, so entry 2 turns on, the scan finds it, and entry 0 is cleared.
                    // Tapping entry 2 again leaves nothing selected, so entry 0 is selected again.
                    boolean hasSelected=false;
                    for (CollegeBean bean:mSelectCollegesAdapter.getData()) {
                        if(bean.isSelect()){
                            hasSelected=true;
                            break;
                        }
                    }
                    if(hasSelected){
                        mSelectCollegesAdapter.getData().get(0).setSelect(false);
                    }else {
                        mSelectCollegesAdapter.getData().get(0).setSelect(true);
                    }

                }else {
                    // Tapping the first entry clears every other choice and leaves only it
                    // selected.
                    for (CollegeBean data : mSelectCollegesAdapter.getData()) {
                        data.setSelect(false);
                    }
                    mSelectCollegesAdapter.getData().get(0).setSelect(true);
                }

                mSelectCollegesAdapter.notifyDataSetChanged();
            }
        });

         rlContent = mMenuView.findViewById(R.id.rl_content);

        // The window fills the screen, so a touch whose y lies below rlContent's height falls on
        // the backdrop. That touch dismisses the window and is consumed, while other touches pass
        // on to the views.
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = rlContent.getHeight();
                int y = (int) event.getY();
                if (y>height && isShowing()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });


    }


    /**
     * Null or empty input is ignored and both lists keep their old data. The grid starts on the
     * first province's colleges, and select flags are used as they arrive in the beans.
     */
    public void setCollegesData( List<CollegesBean> collegesBeans){
        if (collegesBeans!=null&&collegesBeans.size()>0){
            mSelectProvinceAdapter.setNewData(collegesBeans);
            mSelectCollegesAdapter.setNewData(collegesBeans.get(0).getCollege());
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 适配 android 7.0
        if (Build.VERSION.SDK_INT >= 24) {
            // Sizes the window to reach from the anchor's bottom to the screen's bottom. Example:
            // heightPixels 2000 and rect.bottom 300 give 1700, plus the status bar height when
            // UUtils.navigationGestureEnabled returns true.
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom + (UUtils.navigationGestureEnabled(mContext)?DimensUtils.getStatusHeight(this.mContext):0);
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * name and ids are comma-joined in the same order, and province is empty when no province is
     * selected.
     */
    public interface OnConfirmListener {
        void onConfirm(String province,String name,String ids);
    }

    private OnConfirmListener mOnConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.mOnConfirmListener = onConfirmListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        StringBuilder builder=new StringBuilder();
        StringBuilder idsBuilder=new StringBuilder();
        // Reset affects only the selected province, leaving just its first college selected. Both
        // lists are refreshed even when no province is selected.
        if(v.getId()==R.id.tv_reset){

            int selectProvincePosition=getSelectProvincePosition();
             if(selectProvincePosition!=-1){
                 for ( int j=0;j<mSelectProvinceAdapter.getData().get(selectProvincePosition).getCollege().size();j++){
                     mSelectProvinceAdapter.getData().get(selectProvincePosition).getCollege().get(j).setSelect(false);
                 }
                 mSelectProvinceAdapter.getData().get(selectProvincePosition).getCollege().get(0).setSelect(true);
             }
            mSelectProvinceAdapter.notifyDataSetChanged();
            mSelectCollegesAdapter.notifyDataSetChanged();
        }else if(v.getId()==R.id.tv_confirm){
            // Builds the result from the selected province's college flags in list order. Entry 0
            // is included if it is selected.
            String province="";
            int selectProvincePosition=getSelectProvincePosition();
            if(selectProvincePosition!=-1){
                province=mSelectProvinceAdapter.getData().get(selectProvincePosition).getProvince();
                for ( int j=0;j<mSelectProvinceAdapter.getData().get(selectProvincePosition).getCollege().size();j++){
                    if(mSelectProvinceAdapter.getData().get(selectProvincePosition).getCollege().get(j).isSelect()){
                        // An empty builder means no leading comma is needed. The ids follow the
                        // same step so they stay aligned with the names; for example, A (id 3) and
                        // B (id 7) give "A,B" and "3,7".
                        if(TextUtils.isEmpty(builder.toString())){
                            builder.append(mSelectProvinceAdapter.getData().get(selectProvincePosition).getCollege().get(j).getName());
                            idsBuilder.append(mSelectProvinceAdapter.getData().get(selectProvincePosition).getCollege().get(j).getId());
                        }else {
                            builder.append(","+mSelectProvinceAdapter.getData().get(selectProvincePosition).getCollege().get(j).getName());
                            idsBuilder.append(","+mSelectProvinceAdapter.getData().get(selectProvincePosition).getCollege().get(j).getId());
                        }

                    }
                }
            }
            if(null != mOnConfirmListener){
                mOnConfirmListener.onConfirm(province, builder.toString(),idsBuilder.toString());
            }

            // Dismisses whether or not a listener is set.
            dismiss();
        }
        // Records the click for analytics after either button's handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns the index of the first province whose select flag is set, or -1 when none is set or
     * the list is empty.
     */
    private int getSelectProvincePosition(){
        int selectPosition=-1;
        for (int i=0;i<mSelectProvinceAdapter.getData().size();i++){

            if(mSelectProvinceAdapter.getData().get(i).isSelect()){
                 selectPosition=i;
                 break;
            }
        }
        return selectPosition;
    }




}
