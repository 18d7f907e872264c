package com.melnono.appjlr.view.PullDownFiltrate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Filter item whose popup is a single-choice list. Picking a row marks it selected, shows its
 * title on the item, closes the popup and reports the position.
 */
public class BaseQuickPullDownFIlrateItem
        extends PullDownFiltrateView.BaseFiltrateItem<BaseQuickPullDownFIlrateItem.BaseFiltratePopupWindow> {

    private onItemSelectListener mOnItemSelectListener;

    public BaseQuickPullDownFIlrateItem(Context context, String title, final BaseFiltrateAdapter<?, ?> adapter) {
        super(context, title);
        final BaseFiltratePopupWindow popupWindow = new BaseFiltratePopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            setTitle(adapter.getTitle(position));
            adapter.notifyDataSetChanged();
            popupWindow.dismiss();
            if (mOnItemSelectListener != null) {
                mOnItemSelectListener.onItemSelect(position);
            }
        });
        setPopupWindow(popupWindow);
    }

    public void setOnItemSelectListener(onItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    public interface onItemSelectListener {
        void onItemSelect(int position);
    }

    /**
     * List adapter of a filter popup. lastPosition is the selected row (-1 for none); binding a row
     * calls {@link #setSelect} with whether it is that row, and a row click makes it the selected
     * one before the click listener runs.
     */
    public abstract static class BaseFiltrateAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
        protected int lastPosition = -1;

        public BaseFiltrateAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(K helper, T item) {
            setSelect(helper, helper.getLayoutPosition() == lastPosition);
        }

        @Override
        public void setOnItemClickListener(final OnItemClickListener listener) {
            super.setOnItemClickListener((adapter, view, position) -> {
                lastPosition = position;
                if (listener != null) {
                    listener.onItemClick(adapter, view, position);
                }
            });
        }

        /** Text shown on the filter item when the row at position is picked. */
        public abstract String getTitle(int position);

        /** Shows the row as selected or not. */
        public abstract void setSelect(K helper, boolean isSelect);
    }

    /**
     * Full-width popup under its anchor: a white list at the top over the dimmed rest of the
     * screen; a tap on the dimmed part closes it.
     */
    public static class BaseFiltratePopupWindow extends PopupWindow {
        private final RecyclerView mRecyclerView;

        public BaseFiltratePopupWindow(Context context) {
            super(context);
            FrameLayout root = new FrameLayout(context);
            root.setOnClickListener(v -> dismiss());
            final int maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f);
            mRecyclerView = new RecyclerView(context) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    int limit = maxHeight;
                    if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
                        limit = Math.min(limit, View.MeasureSpec.getSize(heightSpec));
                    }
                    super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST));
                }
            };
            mRecyclerView.setBackgroundColor(Color.WHITE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            root.addView(mRecyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setContentView(root);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        public void setAdapter(BaseFiltrateAdapter<?, ?> adapter) {
            mRecyclerView.setAdapter(adapter);
        }

        /** From API 24 a full-height drop-down would cover its anchor, so it is cut to the space below. */
        @Override
        public void showAsDropDown(View anchor) {
            if (Build.VERSION.SDK_INT >= 24) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
            }
            super.showAsDropDown(anchor);
        }
    }
}
