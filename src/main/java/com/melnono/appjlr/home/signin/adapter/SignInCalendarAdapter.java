/*
 * Renders a sign-in calendar as a RecyclerView list in which each SignInCalendarItemBean becomes
 * either a month header or a day cell. getItemViewType picks the row kind from monthTag,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it in.
 * Headers show the year and month. Day cells show the date number, and marked days are highlighted
 * and clickable. Day beans with date 0 are hidden, and clicks on marked days go to the one
 * listener set through setItemClickListener, which receives the adapter position.
 */
package com.melnono.appjlr.home.signin.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.melnono.data.home.model.SignInCalendarItemBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.ArrayList;

public class SignInCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Serves as the inflater context and as the source of color resources during binding.
     */
    private Activity act;
    private ArrayList<SignInCalendarItemBean> calendarItemList = new ArrayList<>();

    public SignInCalendarAdapter(Activity act) {
        this.act = act;
    }

    /**
     * Swaps in the given list reference instead of copying it. Nothing here notifies the
     * RecyclerView, so the caller has to refresh it after this call.
     */
    public void setData(ArrayList<SignInCalendarItemBean> list) {
        calendarItemList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // A true monthTag gives a header row; every other item, including a hidden date 0 item,
        // gives a day row.
        if (calendarItemList.get(position).monthTag) {
            return Type_Month;
        }else{
            return Type_Days;
        }
    }
    /**
     * These values only tell the two layouts apart, so any two distinct ints would work.
     */
    private final static int Type_Month = 4001;
    private final static int Type_Days = 4002;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == Type_Month){
            View root = LayoutInflater.from(act).inflate(R.layout.adapter_signin_calendar_month, null);
            ScreenAdapterTools.getInstance().loadView(root);
            return new SignInCalendarMonthViewHolder(root);
        }else{
            View root = LayoutInflater.from(act).inflate(R.layout.adapter_signin_calendar_days, null);
            ScreenAdapterTools.getInstance().loadView(root);
            return new SignInCalendarDayViewHolder(root);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SignInCalendarItemBean item = calendarItemList.get(position);
        // Holders are recycled, so the marked and unmarked day branches below set visibility, text
        // color, background and click listener again rather than keep what an earlier item left.
        if(holder instanceof SignInCalendarMonthViewHolder){
            ((SignInCalendarMonthViewHolder) holder).tv_month.setText(item.year+"年"+item.month+"月");
        }else if(holder instanceof SignInCalendarDayViewHolder){
            // A date of 0 marks a blank cell, which is set to GONE instead of being shown empty.
            if (item.date != 0) {
                SignInCalendarDayViewHolder dayVH = (SignInCalendarDayViewHolder) holder;
                dayVH.root.setVisibility(View.VISIBLE);
                dayVH.tv_days.setText(String.valueOf(item.date));
                if(item.isMark){
                    dayVH.tv_days.setTextColor(act.getResources().getColor(R.color.app_color_white));
                    dayVH.tv_days.setBackgroundResource(R.drawable.circle_signin_color);
                    // The listener passes the position captured at bind time to itemClickListener.
                    dayVH.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            if(itemClickListener != null){
                                itemClickListener.onClick(position);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }else{
                    // Unmarked days drop the circle and the listener, so a recycled holder that
                    // was marked before is no longer highlighted or clickable.
                    dayVH.tv_days.setTextColor(act.getResources().getColor(R.color.six_three));
                    dayVH.tv_days.setBackground(null);
                    dayVH.root.setOnClickListener(null);
                }
            } else{
                ((SignInCalendarDayViewHolder) holder).root.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return calendarItemList.size();
    }

    public class SignInCalendarDayViewHolder extends RecyclerView.ViewHolder{
        TextView tv_days;
        View root;
        public SignInCalendarDayViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            tv_days = itemView.findViewById(R.id.tv_days);
        }
    }

    public class SignInCalendarMonthViewHolder extends RecyclerView.ViewHolder {
        TextView tv_month;
        public SignInCalendarMonthViewHolder(View itemView) {
            super(itemView);
            tv_month = itemView.findViewById(R.id.tv_month);
        }
    }

    /**
     * This listener is optional. When it is unset, a tap on a marked day only reaches the
     * analytics tracking call.
     */
    private onItemClickListener itemClickListener;
    public void setItemClickListener(onItemClickListener listener){
        itemClickListener = listener;
    }
    public interface onItemClickListener{
        void onClick(int position);
    }
}
