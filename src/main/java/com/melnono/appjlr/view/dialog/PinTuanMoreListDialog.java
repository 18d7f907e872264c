/*
 * Dialog listing the PintuanListBean entries of a course in a RecyclerView under a count header,
 * forwarding taps on each row's tv_pindan view to an outside listener. The list must be set with
 * setPintuanListBean before the dialog is first shown, because initView hands it to the adapter
 * only once, during onCreate, and the setter only stores the reference. The close row dismisses
 * the dialog, and so do the back key and outside touches.
 */
package com.melnono.appjlr.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnono.appjlr.R;
import com.melnono.appjlr.course.adapter.CourseDetailsPinDanListAdapter;
import com.melnono.data.course.model.CourseDetailsBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PinTuanMoreListDialog extends Dialog {
    private Context context;
    private TextView mTvPinTuanListNum;
    private RecyclerView mRecyclerView;
    private CourseDetailsPinDanListAdapter mCourseDetailsPinDanListAdapter;
    /**
     * Set through setPintuanListBean and read only in initView.
     */
    private List<CourseDetailsBean.PintuanListBean> pintuanListBeans;
    private LinearLayout mLlClose;

    public PinTuanMoreListDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);//自定义dialog
        this.context = context;
    }

    public void setPintuanListBean(List<CourseDetailsBean.PintuanListBean> pintuanListBeans){
        this.pintuanListBeans = pintuanListBeans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pintuan_more_list);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
        initListener();
    }

    private void initListener() {
        mLlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mTvPinTuanListNum = (TextView) findViewById(R.id.tv_pintuan_list_num);
        mLlClose = (LinearLayout) findViewById(R.id.ll_close);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mCourseDetailsPinDanListAdapter = new CourseDetailsPinDanListAdapter(R.layout.item_pintuan_list,context);
        mRecyclerView.setAdapter(mCourseDetailsPinDanListAdapter);
        // Only tv_pindan clicks are passed on; other child ids fall through the switch and are
        // ignored.
        mCourseDetailsPinDanListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_pindan:
                        // When no listener is set, the tap has no effect.
                        if (mOnItemChildClickListener!=null){
                            mOnItemChildClickListener.onItemChildClick(adapter,view,position);
                        }
                        break;
                }
            }
        });
        mCourseDetailsPinDanListAdapter.setNewData(pintuanListBeans);
        // Header count, with a null list counted as 0; three entries display as "最新3笔拼单".
        mTvPinTuanListNum.setText("最新"+(pintuanListBeans!=null?pintuanListBeans.size():0)+"笔拼单");
    }

    public interface OnItemChildClickListener{
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    private OnItemChildClickListener mOnItemChildClickListener;

    /**
     * May be called before or after the dialog is shown, since the listener is read at click time.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener mOnItemChildClickListener) {
        this.mOnItemChildClickListener = mOnItemChildClickListener;
    }
}
