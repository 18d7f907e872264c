/*
 * Renders a two-level certificate list in which type 0 rows are groups that expand into type 1
 * child rows, using the expand support of the base multi-item adapter. Binding a group sets its
 * name, arrow and selected look, and attaches a click handler that expands or collapses it. Every
 * group click shares the expandPosition field, so at most one group stays open: opening a group
 * first collapses the one that was open.
 */
package com.melnono.appjlr.home.certificate.adapter;

import android.os.Handler;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnono.appjlr.R;
import com.melnono.data.home.model.CertificateTypeBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * @Description: 证书
 */
public class CertificateTypeAdapter extends BaseMultiItemQuickAdapter<CertificateTypeBean, BaseViewHolder> {

    /**
     * Adapter position of the open group, or -1 when no group is open; only the click handler
     * changes it.
     */
    private int expandPosition=-1;
    private Handler handler=new Handler();

    public CertificateTypeAdapter(List<CertificateTypeBean> data) {
        super(data);
        addItemType(0, R.layout.item_certificate_level_0);
        addItemType(1, R.layout.item_certificate_level_1);
    }


    @Override
    protected void convert(BaseViewHolder holder, CertificateTypeBean item) {
        // Type 0 is a group row; any other type is treated as a child row.
        if (holder.getItemViewType() == 0) {
            holder.setText(R.id.tv_name, item.getName())
                    .setImageResource(R.id.iv_expand_state, item.isExpanded() ? R.mipmap.icon_expand : R.mipmap.icon_drop_down);
            // Only "qc" and "recommend" groups get the selected highlight. setGone takes a
            // visibility flag, so these two hide their expand arrow while all other groups show
            // it.
            if ("qc".equals(item.getCode()) ||"recommend".equals(item.getCode())){
                holder.setGone(R.id.iv_expand_state,false);
                if ("recommend".equals(item.getCode())){
                    // Posting delays the expand until after this bind, so the list is not changed
                    // while the row is being bound. It runs on every bind of a "recommend" row.
                    handler.post(()->{
                        expand(holder.getAdapterPosition());
                    });
                }
                if (item.isSelect()){
                    holder.setGone(R.id.view,true);
                    holder.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.app_main_color));
                    holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.app_color_white));
                }else {
                    holder.setGone(R.id.view,false);
                    holder.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.app_six_three));
                    holder.itemView.setBackgroundDrawable(null);
                }
            }else {
                holder.setGone(R.id.view,false);
                holder.setGone(R.id.iv_expand_state,true);
                holder.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.app_six_three));
                holder.itemView.setBackgroundDrawable(null);
            }

            holder.itemView.setOnClickListener(v -> {
                // A tap on "recommend" only records the analytics event, so that group never
                // collapses through a tap.
                if ("recommend".equals(item.getCode())){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // "qc" fires the normal item click and then still goes on to expand or collapse.
                if ("qc".equals(item.getCode())){
                    setOnItemClick(v,holder.getLayoutPosition());
                }
                int pos = holder.getAdapterPosition();
                if (item.isExpanded()) {
                    collapse(pos);
                    expandPosition=-1;
                } else {
                    /*收起之前展开的分组，若它在当前项之前，则减去其子项数量*/
                    if (expandPosition !=-1) {
                        collapse(expandPosition);
                        if (pos > expandPosition){
                            // Collapsing an earlier group removes its children, so the tapped row
                            // moves up by that count. For example, if group 1 is open with 3
                            // children and position 6 is tapped, group 1 collapses and position 3
                            // expands. A missing item or a null child list subtracts 0.
                            pos -= getItem(expandPosition) == null || getItem(expandPosition).getSubItems() == null ? 0 : getItem(expandPosition).getSubItems().size();
                        }
                    }
                    expand(pos);
                    expandPosition = pos;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            holder.setText(R.id.tv_name, item.getName());
            if (item.isSelect()){
                holder.setGone(R.id.view,true);
                holder.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.app_main_color));
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.app_color_white));
            }else {
                holder.setGone(R.id.view,false);
                holder.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.app_six_six));
                holder.itemView.setBackgroundDrawable(null);
            }
        }
    }

}
