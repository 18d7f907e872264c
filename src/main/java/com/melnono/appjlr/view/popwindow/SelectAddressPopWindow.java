/*
 * Full-screen, dimmed popup listing the names from the provinces string array; picking one hands
 * the name to the caller's listener and closes the window. The constructor configures the window,
 * then initView builds the list and adapter, and only after that does initData fill it, since the
 * adapter does not exist before initView. The close icon dismisses without any callback.
 */
package com.melnono.appjlr.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;

public class SelectAddressPopWindow extends PopupWindow implements View.OnClickListener {

    private View mMenuView;
    private Context mContext;

    private ImageView mIvClose;
    private RecyclerView mRvSelectCity;
    private SelectCityAdapter mSelectCityAdapter;

    /**
     * Optional; without it a list tap neither reports nor closes the popup.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public SelectAddressPopWindow(Context context) {
        super(context);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_select_address, null);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT on both axes, so the popup covers the screen and its translucent background
        // dims what lies behind.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);

        setOutsideTouchable(true);

        // Asks for input method interaction and has the popup resize, rather than being covered,
        // when the soft keyboard appears.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // ARGB color with alpha 0x80 over black, a half-transparent black layer behind the
        // content.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        setBackgroundDrawable(dw);

        initView();

        initData();

    }

    private void initData() {
        // Arrays.asList wraps the resource array in a fixed-size list for the adapter.
        mSelectCityAdapter.setNewData(Arrays.asList(mContext.getResources().getStringArray(R.array.provinces)));
    }

    private void initView() {
        mIvClose = mMenuView.findViewById(R.id.iv_close);
        mRvSelectCity = mMenuView.findViewById(R.id.rv_select_city);

        mRvSelectCity.setLayoutManager(new LinearLayoutManager(mContext));
        mSelectCityAdapter = new SelectCityAdapter(R.layout.item_select_city);
        mRvSelectCity.setAdapter(mSelectCityAdapter);

        mIvClose.setOnClickListener(this);

        mSelectCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnItemClickListener != null) {
                    // Looks up the name by position in the adapter's data and notifies before
                    // dismissing.
                    mOnItemClickListener.onItemClick(mSelectCityAdapter.getData().get(position));
                    dismiss();
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close icon is given this listener, so the id check matches just that view.
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Binds each province name into the tv_city text of item_select_city.
     */
    private static class SelectCityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public SelectCityAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_city, item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String city);
    }
}
