/*
 * Binds each address entry to a swipeable list row showing name and phone, a default-marker icon
 * and the full address joined from its parts. Taps on the content area, the marker, the delete
 * button and the edit button all reach the base adapter's child click callback. Every bind
 * overwrites one shared root-view field, so close() acts on whichever row was bound last.
 */
package com.melnono.appjlr.user.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.user.model.AddressListBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class AddressListAdapter extends BaseQuickAdapter<AddressListBean, BaseViewHolder> {


    /**
     * Holds the swipe layout of the row most recently passed to convert, not the layout of any
     * particular row.
     */
    private SwipeMenuLayout mRootView;

    public AddressListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Applies the screen-size scaling to each inflated row view before the holder wraps it.
        ScreenAdapterTools.getInstance().loadView(view);
        return super.createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressListBean item) {
        helper.setText(R.id.tv_name_phone, item.getName() + "    " + item.getPhone());
        // Only the string "1" marks the default address; any other value, including null, shows
        // the unselected icon.
        if ("1".equals(item.getIs_default())) {
            helper.setImageResource(R.id.iv_check, R.mipmap.icon_selected);
        } else {
            helper.setImageResource(R.id.iv_check, R.mipmap.icon_unselected);
        }
        helper.setText(R.id.tv_address, item.getProvince() + item.getCity()
                + item.getArea() + item.getDetail());
        helper.addOnClickListener(R.id.lin_content);
        helper.addOnClickListener(R.id.iv_check);
        helper.addOnClickListener(R.id.btn_delete);
        helper.addOnClickListener(R.id.btn_edit);
        mRootView = helper.getView(R.id.root_view);
    }

    /**
     * Quickly closes the swipe menu of the last bound row. It must not be called before any row
     * has been bound, because the field is still null then.
     */
    public void close() {
        mRootView.quickClose();
    }
}
