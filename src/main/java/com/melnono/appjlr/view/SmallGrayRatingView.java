/*
 * Supplies the gray star look for a rating bar through IRatingView. Each star is an ImageView with
 * a fixed right gap. getCurrentState marks a star filled (2) or empty (0) from the score, and
 * getStateRes maps that state to an icon.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.view.xlhratingbar.IRatingView;
import com.melnono.common.utils.DimensUtils;

public class SmallGrayRatingView implements IRatingView {
    @Override
    public ImageView getRatingView(Context context, int index, int gravity) {
        ImageView iv = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // An 8dp right margin, converted to pixels, spaces each star from the next.
        lp.setMargins(0, 0, DimensUtils.dip2px(context, 8.0f), 0);
        iv.setLayoutParams(lp);
        return iv;
    }

    @Override
    public int getStateRes(int index, int state) {
        int res;
        switch (state) {
            // State 2 (reached) shows the full star and state 0 the empty one; any other state
            // falls back to the none icon.
            case 2:
                res = R.mipmap.icon_small_gray_star_full;
                break;
            case 0:
                res = R.mipmap.icon_small_gray_star_none;
                break;
            default:
                res = R.mipmap.icon_small_gray_star_none;
                break;
        }
        return res;
    }

    @Override
    public int getCurrentState(float startScore, int starCount, int index) {
        int posScore = index + 1;
        // abs is how far this star's value, index + 1, lies above the score. For score 3.5, index
        // 2 gives -0.5 (full) and index 3 gives 0.5 (empty).
        double abs = posScore - startScore;
        if (abs <= 0) {
            return 2;
        }
        // Any positive gap, even a half, leaves the star empty, so this set never shows a half
        // star.
        if (abs >= 0.5) {
            return 0;
        }
        return 0;
    }
}
