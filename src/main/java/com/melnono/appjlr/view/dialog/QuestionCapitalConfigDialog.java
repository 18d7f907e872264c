/*
 * Lets the user pick one of three text sizes (1 small, 2 mid, 3 big) and a day (1) or night
 * (other) background. The current choice is highlighted with app_main_color and the rest with
 * app_six_three. setValue stores the starting values twice: capitalMode and bgMode follow the
 * taps, while mCapitalMode and mBgMode keep the originals. setValue has to run before the dialog
 * is first shown, because onCreate calls initView, which reads the working values to paint the
 * first highlight. On dismissal the listener hears the new pair only if either value differs from
 * the original.
 */
package com.melnono.appjlr.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnono.appjlr.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QuestionCapitalConfigDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView tv_capital_small;
    private TextView tv_capital_mid;
    private TextView tv_capital_big;
    private LinearLayout ll_mode_day;
    private LinearLayout ll_mode_night;
    private TextView tv_day;
    private TextView tv_night;
    private ImageView iv_day;
    private ImageView iv_night;
    private ImageView iv_close;

    private QuestionCapitalConfigListener listener;

    /**
     * Working selections changed by taps; they stay 0 until setValue runs, and 0 matches no size
     * case and paints the night side.
     */
    private int capitalMode = 0;
    private int bgMode = 0;

    /**
     * Values passed to setValue, kept unchanged so dismiss can tell whether anything was altered.
     */
    private int mCapitalMode = 0;
    private int mBgMode = 0;

    public QuestionCapitalConfigDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question_capitalconfig);

        initView();

    }

    private void initView() {
        tv_capital_small = findViewById(R.id.tv_capital_small);
        tv_capital_small.setOnClickListener(this);
        tv_capital_mid = findViewById(R.id.tv_capital_mid);
        tv_capital_mid.setOnClickListener(this);
        tv_capital_big = findViewById(R.id.tv_capital_big);
        tv_capital_big.setOnClickListener(this);
        ll_mode_day = findViewById(R.id.ll_mode_day);
        ll_mode_day.setOnClickListener(this);
        ll_mode_night = findViewById(R.id.ll_mode_night);
        ll_mode_night.setOnClickListener(this);
        tv_day = findViewById(R.id.tv_day);
        tv_night = findViewById(R.id.tv_night);
        iv_day = findViewById(R.id.iv_day);
        iv_night = findViewById(R.id.iv_night);
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        // Only the selected size is painted; the other two keep the layout's own text color, so a
        // value outside 1–3 leaves all three unhighlighted.
        switch (capitalMode) {
            case 1:
                tv_capital_small.setTextColor(context.getResources().getColor(R.color.app_main_color));
                break;
            case 2:
                tv_capital_mid.setTextColor(context.getResources().getColor(R.color.app_main_color));
                break;
            case 3:
                tv_capital_big.setTextColor(context.getResources().getColor(R.color.app_main_color));
                break;

            default:
                break;
        }

        // bgMode 1 highlights day; every other value, including 0 and 2, highlights night.
        if (bgMode == 1) {
            iv_night.setImageResource(R.mipmap.icon_night_black);
            tv_night.setTextColor(context.getResources().getColor(R.color.app_six_three));

            tv_day.setTextColor(context.getResources().getColor(R.color.app_main_color));
            iv_day.setImageResource(R.mipmap.icon_day_orange);

        } else {
            tv_night.setTextColor(context.getResources().getColor(R.color.app_main_color));
            iv_night.setImageResource(R.mipmap.icon_night_orange);

            iv_day.setImageResource(R.mipmap.icon_day_black);
            tv_day.setTextColor(context.getResources().getColor(R.color.app_six_three));

        }
    }

    public void setListener(QuestionCapitalConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Stores each value as both the working and the original copy; calling it after the dialog has
     * been shown updates the fields but does not repaint the views initView already set.
     */
    public void setValue(int capitalMode, int bgMode) {
        this.capitalMode = capitalMode;
        this.mCapitalMode = capitalMode;
        this.bgMode = bgMode;
        this.mBgMode = bgMode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each size tap moves the selection only from one of the other two sizes, greying the old
        // one and highlighting the new one. Tapping the size already chosen, or any size while
        // capitalMode is outside 1–3, changes nothing. E.g. capitalMode 3 plus a tap on small sets
        // it to 1 and greys big.
        if (v == tv_capital_small) {
            if (capitalMode == 2) {
                capitalMode = 1;
                tv_capital_mid.setTextColor(context.getResources().getColor(R.color.app_six_three));
                tv_capital_small.setTextColor(context.getResources().getColor(R.color.app_main_color));
            } else if (capitalMode == 3) {
                capitalMode = 1;
                tv_capital_big.setTextColor(context.getResources().getColor(R.color.app_six_three));
                tv_capital_small.setTextColor(context.getResources().getColor(R.color.app_main_color));
            }

        } else if (v == tv_capital_mid) {
            if (capitalMode == 1) {
                capitalMode = 2;
                tv_capital_small.setTextColor(context.getResources().getColor(R.color.app_six_three));
                tv_capital_mid.setTextColor(context.getResources().getColor(R.color.app_main_color));
            } else if (capitalMode == 3) {
                capitalMode = 2;
                tv_capital_big.setTextColor(context.getResources().getColor(R.color.app_six_three));
                tv_capital_mid.setTextColor(context.getResources().getColor(R.color.app_main_color));
            }
        } else if (v == tv_capital_big) {
            if (capitalMode == 1) {
                capitalMode = 3;
                tv_capital_small.setTextColor(context.getResources().getColor(R.color.app_six_three));
                tv_capital_big.setTextColor(context.getResources().getColor(R.color.app_main_color));
            } else if (capitalMode == 2) {
                capitalMode = 3;
                tv_capital_mid.setTextColor(context.getResources().getColor(R.color.app_six_three));
                tv_capital_big.setTextColor(context.getResources().getColor(R.color.app_main_color));
            }
        } else if (v == ll_mode_day) {
            // Day is reachable only from night (2) and night only from day (1), so with bgMode 0
            // neither row changes it.
            if (bgMode == 2) {
                bgMode = 1;
                iv_night.setImageResource(R.mipmap.icon_night_black);
                tv_night.setTextColor(context.getResources().getColor(R.color.app_six_three));

                iv_day.setImageResource(R.mipmap.icon_day_orange);
                tv_day.setTextColor(context.getResources().getColor(R.color.app_main_color));
            }
        } else if (v == ll_mode_night) {
            if (bgMode == 1) {
                bgMode = 2;
                iv_night.setImageResource(R.mipmap.icon_night_orange);
                tv_night.setTextColor(context.getResources().getColor(R.color.app_main_color));

                iv_day.setImageResource(R.mipmap.icon_day_black);
                tv_day.setTextColor(context.getResources().getColor(R.color.app_six_three));
            }
        } else if (v == iv_close) {
            // Goes through the overridden dismiss, so closing by the icon also reports changes.
            dismiss();
        }
        // Every click, including close, is passed to the analytics helper after it has been
        // handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void dismiss() {
        // The window is closed first and the listener is told afterwards; any route that reaches
        // dismiss, not only the close icon, runs this check.
        super.dismiss();
        // Reports when either value moved: original (2,1) and final (2,2) sends (2,2), while
        // ending back at the originals sends nothing.
        if (mCapitalMode != capitalMode || mBgMode != bgMode) {
            if (listener != null) {
                listener.onQuestionCapitalConfigChanged(capitalMode, bgMode);
            }
        }

    }

    /**
     * Receives the final size and background once, when the dialog closes with a change.
     */
    public interface QuestionCapitalConfigListener {

        void onQuestionCapitalConfigChanged(int capitalMode, int bgMode);

    }

}
