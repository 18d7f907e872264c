package com.melnono.appjlr.view.xlhratingbar;

import android.content.Context;
import android.widget.ImageView;

public interface IRatingView {
    // 当前的状态：无星，半星，整星
    int STATE_NONE = 0;
    int STATE_HALF = 1;
    int STATE_FULL = 2;

    /**
     * 获取星星或者半星控件的状态图片
     *
     * @param position 当前位置
     * @param state    当前状态  {@link #STATE_NONE} {@link #STATE_HALF} {@link #STATE_FULL}.
     * @return 不同状态的图片
     */
    int getStateRes(int position, int state);

    /**
     * 获取当前我们所需要的
     *
     * @param rating   当前的评分
     * @param position 当前位置
     * @param fraction 当前的小数点以后几位,默认是1，只支持1，2
     * @return 返回当前所代表的状态
     */
    int getCurrentState(float rating, int position, int fraction);

    /**
     * 获取评星view
     *
     * @param context
     * @param position
     * @param state
     */
    ImageView getRatingView(Context context, int position, int state);
}
