/*
 * Binds MessageBean items into rows that show a type icon, an optional date header and the message
 * text. setMessages hands in the list, and the adapter reads that same list from then on. Whoever
 * holds the list adds items and calls a notify method; nothing here copies or reloads it. Each
 * inflated row passes through ScreenAdapterTools before it is wrapped in a holder.
 */
package com.melnono.appjlr.home.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.common.string.LogUtils;
import com.melnono.data.home.model.MessageBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.ArrayList;

/**
 * 消息列表适配器
 */

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageListHolder> {
    private ArrayList<MessageBean> messages = new ArrayList<>();
    private Context ctx;

    public MessageListAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Keeps the caller's list object itself, so later additions show up after the caller notifies
     * the adapter. A null list would make getItemCount throw.
     */
    public void setMessages(ArrayList<MessageBean> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public MessageListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.adapter_messagelist, parent, false);
        // Runs every new row through the screen adaptation helper once, at creation, not on each
        // bind.
        ScreenAdapterTools.getInstance().loadView(view);
        return new MessageListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageListHolder holder, int position) {
        // Skips a position past the end of the list, and such a row keeps whatever it showed
        // before.
        if(position<messages.size()) {
            MessageBean messageBean = messages.get(position);
            String biz_type = messageBean.getBiz_type();
            // Picks the icon from the biz_type string. "1" to "5" each map to their own icon. Any
            // other value, including null, falls back to the system icon, the same one "5" uses.
            if ("5".equals(biz_type)){
                holder.iv_icon.setImageResource(R.mipmap.icon_message_system);
            }else if ("1".equals(biz_type)){
                holder.iv_icon.setImageResource(R.mipmap.icon_message_course);
            }else if ("2".equals(biz_type)){
                holder.iv_icon.setImageResource(R.mipmap.icon_message_pindan);
            }else if ("3".equals(biz_type)){
                holder.iv_icon.setImageResource(R.mipmap.icon_message_coursestart);
            }else if ("4".equals(biz_type)){
                holder.iv_icon.setImageResource(R.mipmap.icon_message_recommend);
            }else {
                holder.iv_icon.setImageResource(R.mipmap.icon_message_system);
            }

            // Shows the date only when the bean's showDate flag is set. GONE rather than INVISIBLE
            // means a hidden header takes no space in a recycled row.
            if (messageBean.isShowDate()) {
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_date.setText(messageBean.getDateStr());
                LogUtils.e(messageBean.getDateStr());
            } else {
                holder.tv_date.setVisibility(View.GONE);
            }
            holder.tv_content.setText(messageBean.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up the three child views once per row, so binding does no findViewById calls.
     */
    public class MessageListHolder extends RecyclerView.ViewHolder {
        public TextView tv_date;
        public TextView tv_content;
        public ImageView iv_icon;

        public MessageListHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
