/*
 * Two-item popup whose labels come from titles and whose items share the caller's click listener.
 * open measures the inflated layout and places it near the right side of the screen. It goes below
 * the anchor when there is room and above it otherwise, with an arrow background that matches the
 * side chosen.
 */
package com.melnono.appjlr.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.hubert.guide.util.ScreenUtils;
import com.melnono.appjlr.R;
import com.melnono.common.utils.DimensUtils;

public class CourseTopOrDeletePopWindow extends PopupWindow {

    private Context context;
    public TextView mTvChoose1;
    public TextView mTvChoose2;
    private View root;

    public static CourseTopOrDeletePopWindow Builder(Context context, String[] titles, View.OnClickListener onClickListener) {
        return new CourseTopOrDeletePopWindow(context, titles, onClickListener);
    }

    public CourseTopOrDeletePopWindow(Context context, String[] titles, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        // 加载布局
        root = LayoutInflater.from(context).inflate(R.layout.pop_course_top_or_delete, null);
        // 分别获取到自定义布局中的控件
        mTvChoose1 = root.findViewById(R.id.tv_choose1);
        mTvChoose2 = root.findViewById(R.id.tv_choose2);
        // titles must hold at least two entries; indices 0 and 1 are read with no length check.
        mTvChoose1.setText(titles[0]);
        mTvChoose2.setText(titles[1]);
        mTvChoose1.setOnClickListener(onClickListener);
        mTvChoose2.setOnClickListener(onClickListener);

        // 设置弹出窗体的布局
        setContentView(root);
        // 设置弹出窗体的宽和高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        setFocusable(true);
        update();
        // 设置弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable(0));

    }

    public void open(View view) {
        int[] pos = calculatePopWindowPos(view, root);
        this.showAtLocation(view, Gravity.TOP | Gravity.START, pos[0], pos[1]);
    }

    /**
     * Returns the screen x and y of the window's top-left corner, which open passes to
     * showAtLocation with TOP|START gravity.
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        // 测量contentView
        contentView.measure(0, 0);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight) < windowHeight;
        if (isNeedShowUp) {
            contentView.setBackgroundResource(R.mipmap.pop_arrow_down);
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
            // The 4 dp added above and the 8 dp taken off below pull the window slightly over the
            // anchor on either side.
            windowPos[1] += DimensUtils.dip2px(context, 4);
        } else {
            contentView.setBackgroundResource(R.mipmap.pop_arrow_up);
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
            windowPos[1] -= DimensUtils.dip2px(context, 8);

        }
        // Both branches align the window with the screen's right edge, then move it 20 dp further
        // in. E.g. screen width 1080, window 300 and density 3 give x = 780 − 60 = 720.
        windowPos[0] -= DimensUtils.dip2px(context, 20);
        return windowPos;
    }
}
