/*
 * Supplies the yellow star look for a rating bar through IRatingView. Stars are ImageViews with a
 * fixed right gap. getCurrentState grades each star as full (2), half (1) or empty (0), and
 * getStateRes turns that grade into an icon.
 */
package com.melnono.appjlr.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.view.xlhratingbar.IRatingView;
import com.melnono.common.utils.DimensUtils;

public class SmallYellowRatingView implements IRatingView {

    @Override
    public ImageView getRatingView(Context context, int index, int gravity) {
        ImageView iv = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, DimensUtils.dip2px(context, 8.0f), 0);
        iv.setLayoutParams(lp);
        return iv;
    }

    @Override
    public int getStateRes(int index, int state) {
        int res;
        switch (state) {
            case 0:
                res = R.mipmap.icon_small_star_none;
                break;
            case 1:
                res = R.mipmap.icon_small_star_half;
                break;
            case 2:
                res = R.mipmap.icon_small_star_full;
                break;
            default:
                res = R.mipmap.icon_small_star_none;
                break;
        }
        return res;
    }

    @Override
    public int getCurrentState(float startScore, int starCount, int index) {
        // The star at index i stands for value i + 1, and abs is how far that value lies above the
        // score.
        int posScore = index + 1;
        double abs = posScore - startScore;
        if (abs <= 0) {
            return 2;
        }
        // Only an exact 0.5 gap gives a half star, as score 3.5 at index 3 does (4 - 3.5). Other
        // fractions end up empty: 3.7 at index 3 gives about 0.3 and returns 0.
        if (abs == 0.5) {
            return 1;
        }
        if (abs > 0.5) {
            return 0;
        }
        return 0;
    }
}
